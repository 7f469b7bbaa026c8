/*
 * Holds an ellipse as an immutable bounding box of x, y, width and height, with relation queries
 * answered by the peer that BGeom builds. Values come from make, from widening another
 * IEllipseGeom, or from decoding four comma-joined numbers through BGeom's shared encode and
 * decode helpers.
 */
package javax.baja.gx;

import java.io.IOException;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BEllipseGeom is an immutable IEllipseGeom, a ellipse given by its bounds, encoded as
 * "x,y,width,height" or "null".
 */
public final class BEllipseGeom
  extends BGeom
  implements IEllipseGeom
{
  public static BEllipseGeom make(double x, double y, double width, double height)
  {
    return new BEllipseGeom(x, y, width, height);
  }

  /**
   * Widen any IEllipseGeom to a BEllipseGeom.
   */
  public static BEllipseGeom make(IEllipseGeom g)
  {
    if (g instanceof BEllipseGeom) return (BEllipseGeom)g;
    return make(g.x(), g.y(), g.width(), g.height());
  }

  private BEllipseGeom(double x, double y, double width, double height)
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

  /**
   * This is an identity test, so an ellipse made separately from four zeros is not null and
   * encodes as its four numbers.
   */
  public boolean isNull() { return this == NULL; }

  public String encodeToString()
  {
    return isNull() ? "null" : encode(x, y, width, height);
  }

  public BObject decodeFromString(String s)
    throws IOException
  {
    // This maps the text back to the shared NULL instance, so isNull still holds after a round
    // trip. Any other text must hold exactly four numbers, or decode throws IOException.
    if (s.equals("null")) return NULL;
    double[] v = decode(s, 4);
    return make(v[0], v[1], v[2], v[3]);
  }

  public static final BEllipseGeom NULL = new BEllipseGeom(0, 0, 0, 0);
  public static final BEllipseGeom DEFAULT = NULL;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEllipseGeom.class);

  public final double x;
  public final double y;
  public final double width;
  public final double height;
}
