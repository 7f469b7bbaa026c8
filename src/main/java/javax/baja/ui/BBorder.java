/*
 * Describes the border drawn around a pane as three parallel four-element arrays of width, style
 * and brush, indexed top 0, right 1, bottom 2, left 3. The factories fill those arrays, and
 * make(String) parses the text form that encodeToString writes. decodeFromString wraps parse
 * failures as IOException. getInsets, isNull and paint all read widths through width(), so a side
 * styled NONE takes no space and draws nothing. equals and hashCode compare the encoded strings.
 */
package javax.baja.ui;

import java.io.IOException;

import javax.baja.gx.BBrush;
import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.sys.BDouble;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.tridium.ui.theme.Theme;

/**
 * BBorder is the border drawn around a pane: for each side
 * (top, right, bottom, left) a width, a style and a brush.
 * BBorder is immutable.
 */
public final class BBorder
  extends BSimple
{

  public static final int NONE   = 0;
  public static final int SOLID  = 1;
  public static final int INSET  = 2;
  public static final int OUTSET = 3;

////////////////////////////////////////////////////////////////
// Factories
////////////////////////////////////////////////////////////////

  /**
   * Each side's width, style and brush, top, right, bottom, left.
   */
  public static BBorder make(double topWidth, int topStyle, BBrush topBrush,
                             double rightWidth, int rightStyle, BBrush rightBrush,
                             double bottomWidth, int bottomStyle, BBrush bottomBrush,
                             double leftWidth, int leftStyle, BBrush leftBrush)
  {
    // The arrays use the same top, right, bottom, left index order that width(), paint and
    // encodeToString rely on.
    return new BBorder(new double[] { topWidth, rightWidth, bottomWidth, leftWidth },
                       new int[] { topStyle, rightStyle, bottomStyle, leftStyle },
                       new BBrush[] { topBrush, rightBrush, bottomBrush, leftBrush });
  }

  /**
   * The same width, style and brush on every side.
   */
  public static BBorder make(double width, int style, BBrush brush)
  {
    return make(width, style, brush, width, style, brush, width, style, brush, width, style, brush);
  }

  /**
   * A solid border of the width in the theme's foreground.
   */
  public static BBorder make(double width)
  {
    // The NULL brush makes paint fall back to the theme's control foreground for every side.
    return make(width, SOLID, BBrush.NULL);
  }

  /**
   * Parse from the string encoding.
   */
  public static BBorder make(String s)
  {
    s = s.trim();
    if (s.equals("none")) return none;
    // The bar is escaped because split takes a regex. One part applies to all four sides and four
    // parts give one per side; any other count throws, so "1 solid" yields width 1 SOLID with the
    // NULL brush on each side.
    String[] parts = s.split("\\|");
    if (parts.length != 4 && parts.length != 1) throw new IllegalArgumentException(s);
    double[] w = new double[4];
    int[] st = new int[4];
    BBrush[] b = new BBrush[4];
    for (int i=0; i<4; ++i)
    {
      // The limit of 3 keeps everything after the style as the brush text, even if it holds
      // spaces. A part with no style field throws ArrayIndexOutOfBoundsException, which
      // decodeFromString turns into IOException.
      String[] f = parts[parts.length == 1 ? 0 : i].trim().split(" ", 3);
      w[i] = Double.parseDouble(f[0]);
      st[i] = styleOf(f[1]);
      b[i] = f.length > 2 ? BBrush.make(f[2]) : BBrush.NULL;
    }
    return new BBorder(w, st, b);
  }

  private BBorder(double[] widths, int[] styles, BBrush[] brushes)
  {
    this.widths = widths;
    this.styles = styles;
    this.brushes = brushes;
  }

////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////

  /**
   * The space each side takes.
   */
  public BInsets getInsets()
  {
    return BInsets.make(width(0), width(1), width(2), width(3));
  }

  private double width(int side)
  {
    // A NONE side counts as zero width whatever width was stored, so make(3, NONE, b) reports zero
    // insets.
    return styles[side] == NONE ? 0 : widths[side];
  }

  /**
   * Besides the none instance, any border whose four effective widths are all zero is null, for
   * example one built with every side NONE.
   */
  public boolean isNull() { return this == none || (width(0) == 0 && width(1) == 0 && width(2) == 0 && width(3) == 0); }

////////////////////////////////////////////////////////////////
// Paint
////////////////////////////////////////////////////////////////

  /**
   * Paint the border inside the rectangle.
   */
  public void paint(Graphics g, double x, double y, double w, double h)
  {
    for (int side=0; side<4; ++side)
    {
      double sw = width(side);
      if (sw <= 0) continue;
      // Top and left are the light sides. INSET draws them in shadow and bottom/right in
      // highlight, giving a sunken look, and OUTSET swaps the two for a raised look.
      boolean lightSide = side == 0 || side == 3;
      switch (styles[side])
      {
        case SOLID:
          // A SOLID side with a null or NULL brush uses the theme's control foreground.
          g.setBrush(brushes[side] == null || brushes[side].isNull() ? Theme.widget().getControlForeground() : brushes[side]);
          break;
        case INSET:
          g.setBrush(lightSide ? Theme.widget().getControlShadow() : Theme.widget().getControlHighlight());
          break;
        case OUTSET:
          g.setBrush(lightSide ? Theme.widget().getControlHighlight() : Theme.widget().getControlShadow());
          break;
      }
      // Each side fills a strip along its own edge inside the rectangle, and strips overlap at the
      // corners. With w=100 and sw=2 the right strip starts at x+98.
      switch (side)
      {
        case 0: g.fillRect(x, y, w, sw); break;
        case 1: g.fillRect(x + w - sw, y, sw, h); break;
        case 2: g.fillRect(x, y + h - sw, w, sw); break;
        case 3: g.fillRect(x, y, sw, h); break;
      }
    }
  }

////////////////////////////////////////////////////////////////
// Serialization
////////////////////////////////////////////////////////////////

  public int hashCode() { return encodeToString().hashCode(); }

  public boolean equals(Object obj)
  {
    // Borders built differently but encoding alike are equal, so make(1) equals make("1 solid").
    return obj instanceof BBorder && ((BBorder)obj).encodeToString().equals(encodeToString());
  }

  /**
   * "none", or per side "width style [brush]" joined by '|'.
   */
  public String encodeToString()
  {
    // Only the none instance itself writes "none"; another all-zero border writes its four sides.
    if (this == none) return "none";
    StringBuilder s = new StringBuilder();
    for (int i=0; i<4; ++i)
    {
      if (i > 0) s.append('|');
      // Stored widths are written even for NONE sides, as in "2 none". A style outside 0–3 makes
      // the STYLES lookup throw.
      s.append(BDouble.encode(widths[i])).append(' ').append(STYLES[styles[i]]);
      if (brushes[i] != null && !brushes[i].isNull()) s.append(' ').append(brushes[i].toString(null));
    }
    return s.toString();
  }

  public BObject decodeFromString(String s)
    throws IOException
  {
    try
    {
      return make(s);
    }
    catch (RuntimeException e)
    {
      // Any RuntimeException from parsing, such as a bad number, a missing field or an unknown
      // style tag, is reported as IOException.
      throw new IOException("Invalid border: " + s);
    }
  }

  private static int styleOf(String tag)
  {
    for (int i=0; i<STYLES.length; ++i)
      if (STYLES[i].equals(tag)) return i;
    throw new IllegalArgumentException(tag);
  }

////////////////////////////////////////////////////////////////
// Class
////////////////////////////////////////////////////////////////

  private static final String[] STYLES = { "none", "solid", "inset", "outset" };

  /**
   * Because make(String) returns this instance for "none", encoding and decoding none round-trips
   * to the same object.
   */
  public static final BBorder none  = make(0, NONE, BBrush.NULL);
  public static final BBorder solid = make(1, SOLID, BBrush.NULL);
  public static final BBorder inset = make(2, INSET, BBrush.NULL);
  public static final BBorder outset = make(2, OUTSET, BBrush.NULL);
  public static final BBorder DEFAULT = none;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBorder.class);

  private final double[] widths;
  private final int[] styles;
  private final BBrush[] brushes;
}
