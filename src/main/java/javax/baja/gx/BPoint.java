/*
 * Holds an immutable two-dimensional point encoded as "x,y". Unlike the geometries, it has no null
 * sentinel, and DEFAULT is the origin.
 */
package javax.baja.gx;

import java.io.IOException;

import javax.baja.sys.BDouble;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BPoint is an immutable IPoint, encoded as "x,y".
 */
public final class BPoint
  extends BSimple
  implements IPoint
{
  public static BPoint make(double x, double y)
  {
    return new BPoint(x, y);
  }

  /**
   * Widen any IPoint to a BPoint.
   */
  public static BPoint make(IPoint p)
  {
    // Widening returns a BPoint as it is and copies any other IPoint through x() and y().
    if (p instanceof BPoint) return (BPoint)p;
    return make(p.x(), p.y());
  }

  private BPoint(double x, double y)
  {
    this.x = x;
    this.y = y;
  }

  public double x() { return x; }
  public double y() { return y; }

  /**
   * Adding 0.0 turns -0.0 into 0.0, so points that equals treats as equal, such as (-0.0, 1) and
   * (0, 1), also hash alike.
   */
  public int hashCode() { return Double.hashCode(x + 0.0) * 31 + Double.hashCode(y + 0.0); }

  public boolean equals(Object obj)
  {
    return obj instanceof BPoint && ((BPoint)obj).x == x && ((BPoint)obj).y == y;
  }

  public String encodeToString()
  {
    return BDouble.encode(x) + ',' + BDouble.encode(y);
  }

  public BObject decodeFromString(String s)
    throws IOException
  {
    // Splits at the first comma: "3,4" yields x 3 and y 4, and text with no comma throws
    // IOException.
    int comma = s.indexOf(',');
    if (comma < 0) throw new IOException("Invalid point: " + s);
    return make(BDouble.decode(s.substring(0, comma)), BDouble.decode(s.substring(comma+1)));
  }

  public static final BPoint DEFAULT = new BPoint(0, 0);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPoint.class);

  public final double x;
  public final double y;
}
