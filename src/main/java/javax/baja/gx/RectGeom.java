package javax.baja.gx;

/**
 * RectGeom is a mutable IRectGeom.
 */
public class RectGeom
  extends Geom
  implements IRectGeom
{
  public RectGeom() {}

  public RectGeom(double x, double y, double width, double height)
  {
    set(x, y, width, height);
  }

  public RectGeom(IRectGeom r)
  {
    set(r.x(), r.y(), r.width(), r.height());
  }

  public RectGeom set(double x, double y, double width, double height)
  {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
    return this;
  }

  /**
   * Move this rectangle by the given offsets and return it.
   */
  public RectGeom translate(double dx, double dy)
  {
    x += dx;
    y += dy;
    return this;
  }

  public int getGeomCase() { return RECT; }
  public double x() { return x; }
  public double y() { return y; }
  public double width() { return width; }
  public double height() { return height; }

  public IRectGeom bounds() { return this; }

  public boolean contains(double px, double py)
  {
    return x <= px && px <= x + width && y <= py && py <= y + height;
  }

  /**
   * The intersection of two rectangles into result (a new
   * RectGeom when null); an empty one has zero width and height.
   */
  public static RectGeom intersection(IRectGeom a, IRectGeom b, RectGeom result)
  {
    return intersection(a.x(), a.y(), a.width(), a.height(), b.x(), b.y(), b.width(), b.height(), result);
  }

  public static RectGeom intersection(double x1, double y1, double w1, double h1,
                                      double x2, double y2, double w2, double h2,
                                      RectGeom result)
  {
    if (result == null) result = new RectGeom();
    double x = Math.max(x1, x2);
    double y = Math.max(y1, y2);
    double w = Math.min(x1 + w1, x2 + w2) - x;
    double h = Math.min(y1 + h1, y2 + h2) - y;
    if (w <= 0 || h <= 0) return result.set(x, y, 0, 0);
    return result.set(x, y, w, h);
  }

  /**
   * The bounds holding both rectangles into result (a new RectGeom
   * when null).
   */
  public static RectGeom bounds(IRectGeom a, IRectGeom b, RectGeom result)
  {
    if (result == null) result = new RectGeom();
    double x = Math.min(a.x(), b.x());
    double y = Math.min(a.y(), b.y());
    return result.set(x, y, Math.max(a.x() + a.width(), b.x() + b.width()) - x,
                      Math.max(a.y() + a.height(), b.y() + b.height()) - y);
  }

  public String toString() { return x + "," + y + "," + width + "," + height; }

  public double x;
  public double y;
  public double width;
  public double height;
}
