/*
 * Holds a rectangle as an immutable x, y, width and height. It is built directly, widened from
 * another IRectGeom, or decoded from four comma-joined numbers through BGeom's shared helpers, and
 * its relations come from BGeom's peer.
 */
package javax.baja.gx;

import java.io.IOException;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BRectGeom is an immutable IRectGeom, a rectangle, encoded as
 * "x,y,width,height" or "null".
 */
public final class BRectGeom
  extends BGeom
  implements IRectGeom
{
  public static BRectGeom make(double x, double y, double width, double height)
  {
    return new BRectGeom(x, y, width, height);
  }

  /**
   * Widen any IRectGeom to a BRectGeom.
   */
  public static BRectGeom make(IRectGeom g)
  {
    // An existing BRectGeom is returned as it is, since it cannot change; any other IRectGeom is
    // copied through its four accessors.
    if (g instanceof BRectGeom) return (BRectGeom)g;
    return make(g.x(), g.y(), g.width(), g.height());
  }

  private BRectGeom(double x, double y, double width, double height)
  {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }

  public int getGeomCase() { return RECT; }
  public double x() { return x; }
  public double y() { return y; }
  public double width() { return width; }
  public double height() { return height; }

  /**
   * This is an identity test, so a rectangle made from four zeros is still not null.
   */
  public boolean isNull() { return this == NULL; }

  public String encodeToString()
  {
    return isNull() ? "null" : encode(x, y, width, height);
  }

  public BObject decodeFromString(String s)
    throws IOException
  {
    if (s.equals("null")) return NULL;
    // Decoding throws IOException unless the text holds exactly four numbers, which are taken in
    // x, y, width, height order.
    double[] v = decode(s, 4);
    return make(v[0], v[1], v[2], v[3]);
  }

  public static final BRectGeom NULL = new BRectGeom(0, 0, 0, 0);
  public static final BRectGeom DEFAULT = NULL;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BRectGeom.class);

  public final double x;
  public final double y;
  public final double width;
  public final double height;
}
