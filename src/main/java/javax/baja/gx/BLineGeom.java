/*
 * Holds a line segment as the immutable end points x1,y1 and x2,y2. It is built directly, widened
 * from another ILineGeom, or decoded from four comma-joined numbers through BGeom's shared
 * helpers, and its relations come from BGeom's peer.
 */
package javax.baja.gx;

import java.io.IOException;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BLineGeom is an immutable ILineGeom, a line, encoded as
 * "x1,y1,x2,y2" or "null".
 */
public final class BLineGeom
  extends BGeom
  implements ILineGeom
{
  public static BLineGeom make(double x1, double y1, double x2, double y2)
  {
    return new BLineGeom(x1, y1, x2, y2);
  }

  /**
   * Widen any ILineGeom to a BLineGeom.
   */
  public static BLineGeom make(ILineGeom g)
  {
    // An existing BLineGeom is returned as it is, since it is immutable; any other ILineGeom is
    // copied through its four accessors.
    if (g instanceof BLineGeom) return (BLineGeom)g;
    return make(g.x1(), g.y1(), g.x2(), g.y2());
  }

  private BLineGeom(double x1, double y1, double x2, double y2)
  {
    this.x1 = x1;
    this.y1 = y1;
    this.x2 = x2;
    this.y2 = y2;
  }

  public int getGeomCase() { return LINE; }
  public double x1() { return x1; }
  public double y1() { return y1; }
  public double x2() { return x2; }
  public double y2() { return y2; }

  /**
   * This is an identity test, so a line made from four zeros is not null and encodes as numbers.
   */
  public boolean isNull() { return this == NULL; }

  public String encodeToString()
  {
    return isNull() ? "null" : encode(x1, y1, x2, y2);
  }

  public BObject decodeFromString(String s)
    throws IOException
  {
    // Returns the NULL sentinel so that isNull survives a round trip.
    if (s.equals("null")) return NULL;
    double[] v = decode(s, 4);
    return make(v[0], v[1], v[2], v[3]);
  }

  public static final BLineGeom NULL = new BLineGeom(0, 0, 0, 0);
  public static final BLineGeom DEFAULT = NULL;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLineGeom.class);

  public final double x1;
  public final double y1;
  public final double x2;
  public final double y2;
}
