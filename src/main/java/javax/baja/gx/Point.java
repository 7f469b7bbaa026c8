package javax.baja.gx;

/**
 * Point is a mutable IPoint.
 */
public class Point
  implements IPoint
{
  public Point() {}

  public Point(double x, double y)
  {
    this.x = x;
    this.y = y;
  }

  /**
   * Move this point by the given offsets and return it.
   */
  public Point translate(double dx, double dy)
  {
    x += dx;
    y += dy;
    return this;
  }

  /**
   * Move the point to x, y.
   */
  public void set(double x, double y)
  {
    this.x = x;
    this.y = y;
  }

  public double x() { return x; }
  public double y() { return y; }

  public boolean equals(Object obj)
  {
    return obj instanceof Point && ((Point)obj).x == x && ((Point)obj).y == y;
  }

  public int hashCode() { return Double.hashCode(x) * 31 + Double.hashCode(y); }

  public String toString() { return x + "," + y; }

  public double x;
  public double y;
}
