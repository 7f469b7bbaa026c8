package javax.baja.gx;

import com.tridium.gx.parser.Parser;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BColor is an immutable color of red, green, blue and alpha
 * (0-255).  It is encoded as "#rrggbb", or "#aarrggbb" when not
 * opaque, or "null"; it is parsed from those, "#rgb", a color
 * name, "rgb(r,g,b)" or "rgba(r,g,b,a)" with alpha from 0 to 1.
 */
public final class BColor
  extends BSimple
{
  public static BColor make(int red, int green, int blue, int alpha)
  {
    return new BColor(clip(alpha) << 24 | clip(red) << 16 | clip(green) << 8 | clip(blue));
  }

  public static BColor make(int red, int green, int blue)
  {
    return make(red, green, blue, 255);
  }

  /**
   * Make an opaque color of 0xRRGGBB.
   */
  public static BColor make(int rgb)
  {
    return new BColor(0xff000000 | rgb);
  }

  /**
   * Parse a color; a bad string throws a ParseException.
   */
  public static BColor make(String s)
  {
    Parser parser = new Parser(s);
    BColor x = parser.parseColor();
    if (!parser.isEnd()) throw new IllegalArgumentException(s);
    return x;
  }

  private static int clip(int v) { return Math.max(0, Math.min(255, v)); }

  private BColor(int argb)
  {
    this.argb = argb;
  }

  public int getRed() { return (argb >> 16) & 0xff; }
  public int getGreen() { return (argb >> 8) & 0xff; }
  public int getBlue() { return argb & 0xff; }
  public int getAlpha() { return (argb >>> 24); }

  /**
   * The color as 0xAARRGGBB.
   */
  public int getArgb() { return argb; }

  /**
   * The solid brush of this color.
   */
  public BBrush toBrush() { return BBrush.makeSolid(this); }

  public boolean isNull() { return this == NULL; }

  public int hashCode() { return argb; }

  public boolean equals(Object obj)
  {
    return obj instanceof BColor && ((BColor)obj).argb == argb && ((BColor)obj).isNull() == isNull();
  }

  public String encodeToString()
  {
    if (isNull()) return "null";
    String hex = "0000000" + Integer.toHexString(argb);
    return '#' + hex.substring(hex.length() - (getAlpha() == 255 ? 6 : 8));
  }

  public BObject decodeFromString(String s)
  {
    return make(s);
  }

  public static final BColor NULL        = new BColor(0);
  public static final BColor black       = make(0x000000);
  public static final BColor white       = make(0xffffff);
  public static final BColor gray        = make(0x808080);
  public static final BColor blue        = make(0x0000ff);
  public static final BColor lightCyan   = make(0xe0ffff);
  public static final BColor transparent = new BColor(0);
  public static final BColor DEFAULT     = black;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BColor.class);

  private final int argb;
  BBrush brush;
}
