/*
 * Mutable line segment from (x1, y1) to (x2, y2), with public fields the accessors read directly.
 */
package javax.baja.gx;

/**
 * LineGeom is a mutable ILineGeom.
 */
public class LineGeom
  extends Geom
  implements ILineGeom
{
  public LineGeom() {}

  public LineGeom(double x1, double y1, double x2, double y2)
  {
    this.x1 = x1;
    this.y1 = y1;
    this.x2 = x2;
    this.y2 = y2;
  }

  /**
   * Callers test the returned case to tell this geometry apart from the rectangle and polygon
   * geometries, which return RECT and POLYGON.
   */
  public int getGeomCase() { return LINE; }
  public double x1() { return x1; }
  public double y1() { return y1; }
  public double x2() { return x2; }
  public double y2() { return y2; }

  public double x1;
  public double y1;
  public double x2;
  public double y2;
}
