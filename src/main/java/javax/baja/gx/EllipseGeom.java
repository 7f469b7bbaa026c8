/*
 * Holds a mutable ellipse whose bounding box lives in public fields that callers may set directly.
 * Relations are answered through Geom, which makes a fresh peer for every query.
 */
package javax.baja.gx;

/**
 * EllipseGeom is a mutable IEllipseGeom given by its bounds.
 */
public class EllipseGeom
  extends Geom
  implements IEllipseGeom
{
  public EllipseGeom() {}

  public EllipseGeom(double x, double y, double width, double height)
  {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }

  public int getGeomCase() { return ELLIPSE; }
  public double x() { return x; }
  public double y() { return y; }
  public double width() { return width; }
  public double height() { return height; }

  public double x;
  public double y;
  public double width;
  public double height;
}
