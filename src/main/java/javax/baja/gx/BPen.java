package javax.baja.gx;

import com.tridium.gx.parser.Parser;

import java.util.Arrays;

import javax.baja.sys.BDouble;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BPen is the immutable style of a stroke: its width and an
 * optional dash pattern of on and off lengths.  It is encoded
 * as "width" or "width dash(on,off,..)".
 */
public final class BPen
  extends BSimple
{
  public static BPen make(double width)
  {
    return new BPen(width, null);
  }

  public static BPen make(double width, double[] dash)
  {
    return new BPen(width, dash == null || dash.length == 0 ? null : dash.clone());
  }

  /**
   * Parse a pen; a bad string throws a ParseException.
   */
  public static BPen make(String s)
  {
    Parser parser = new Parser(s);
    BPen x = parser.parsePen();
    if (!parser.isEnd()) throw new IllegalArgumentException(s);
    return x;
  }

  private BPen(double width, double[] dash)
  {
    this.width = width;
    this.dash = dash;
  }

  public double getWidth() { return width; }

  /**
   * The dash pattern, or null for a solid line.
   */
  public double[] getDash() { return dash == null ? null : dash.clone(); }

  public int hashCode() { return Double.hashCode(width) ^ Arrays.hashCode(dash); }

  public boolean equals(Object obj)
  {
    return obj instanceof BPen && ((BPen)obj).width == width && Arrays.equals(((BPen)obj).dash, dash);
  }

  public String encodeToString()
  {
    StringBuilder s = new StringBuilder(BDouble.encode(width));
    if (dash != null)
    {
      s.append(" dash(");
      for (int i = 0; i < dash.length; ++i)
        s.append(i == 0 ? "" : ",").append(BDouble.encode(dash[i]));
      s.append(')');
    }
    return s.toString();
  }

  public BObject decodeFromString(String s)
  {
    return make(s);
  }

  public static final BPen DEFAULT = make(1);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPen.class);

  private final double width;
  private final double[] dash;
}
