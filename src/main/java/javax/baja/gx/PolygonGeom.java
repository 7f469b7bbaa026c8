package javax.baja.gx;

/**
 * PolygonGeom is a mutable IPolygonGeom: the first size
 * entries of its coordinate arrays.
 */
public class PolygonGeom
  extends Geom
  implements IPolygonGeom
{
  public PolygonGeom() {}

  public PolygonGeom(double[] x, double[] y, int size)
  {
    this.x = x;
    this.y = y;
    this.size = size;
  }

  public int getGeomCase() { return POLYGON; }
  public double[] x() { return x; }
  public double x(int i) { return x[i]; }
  public double[] y() { return y; }
  public double y(int i) { return y[i]; }
  public int size() { return size; }

  public double[] x = new double[0];
  public double[] y = new double[0];
  public int size;
}
