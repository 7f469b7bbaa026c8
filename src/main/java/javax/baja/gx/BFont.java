/*
 * Represents a font as an immutable name, point size and style bit set, parsed from and encoded to
 * text such as "bold 12pt Name". Metrics go to a font peer that the graphics environment makes on
 * first use and that is then cached. Hashing and equality both go through the encoding, so two
 * fonts match when their encodings do.
 */
package javax.baja.gx;

import com.tridium.gx.FontPeer;
import com.tridium.gx.GxEnv;

import javax.baja.sys.BDouble;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BFont is an immutable font: a name, a size in points and a
 * style.  It is encoded as "[bold] [italic] [underline] 12pt Name"
 * or "null"; its metrics come from the graphics environment.
 */
public final class BFont
  extends BSimple
{
  /**
   * Style flags are single bits combined with OR; for example, BOLD | UNDERLINE is 5.
   */
  public static final int PLAIN     = 0;
  public static final int BOLD      = 1;
  public static final int ITALIC    = 2;
  public static final int UNDERLINE = 4;

  public static BFont make(String name, double size, int style)
  {
    return new BFont(name, size, style);
  }

  /**
   * Parse a font; a string without a size or name throws
   * IllegalArgumentException.
   */
  public static BFont make(String s)
  {
    if (s.equals("null")) return NULL;
    String[] words = s.trim().split("\\s+", -1);
    int style = 0;
    int i = 0;
    // Consumes leading style words in any case and order and stops at the first other word, which
    // i then indexes as the size word.
    for (; i < words.length; ++i)
    {
      String w = words[i].toLowerCase();
      if (w.equals("bold")) style |= BOLD;
      else if (w.equals("italic")) style |= ITALIC;
      else if (w.equals("underline")) style |= UNDERLINE;
      else break;
    }
    // The size word must end in "pt" and at least one word must follow it, so "bold 12pt" with no
    // name throws.
    if (i + 1 >= words.length || !words[i].toLowerCase().endsWith("pt"))
      throw new IllegalArgumentException("Invalid font: " + s);
    double size;
    try
    {
      // Drops the two-letter unit, so "12.5pt" yields 12.5; a number that fails to parse is
      // rethrown as IllegalArgumentException.
      size = BDouble.decode(words[i].substring(0, words[i].length() - 2));
    }
    catch (NumberFormatException e)
    {
      throw new IllegalArgumentException("Invalid font size: " + s);
    }
    // The name is the rest of the trimmed text after the size word, so a multi-word name keeps its
    // inner spacing: "bold italic 12pt Times New Roman" gives style 3, size 12 and name "Times New
    // Roman".
    String name = s.trim().substring(s.trim().indexOf(words[i]) + words[i].length()).trim();
    return make(name, size, style);
  }

  private BFont(String name, double size, int style)
  {
    this.name = name;
    this.size = size;
    this.style = style;
  }

  public String getName() { return name; }
  public double getSize() { return size; }
  public int getStyle() { return style; }
  public boolean isBold() { return (style & BOLD) != 0; }
  public boolean isItalic() { return (style & ITALIC) != 0; }
  public boolean isUnderline() { return (style & UNDERLINE) != 0; }
  public boolean isNull() { return this == NULL; }

////////////////////////////////////////////////////////////////
// Metrics
////////////////////////////////////////////////////////////////

  /**
   * The peer of the graphics environment that measures this font.
   */
  public FontPeer getPeer()
  {
    if (peer == null) peer = GxEnv.get().makeFontPeer(this);
    return peer;
  }

  public double width(String s) { return getPeer().width(s); }
  public double width(char c) { return getPeer().width(String.valueOf(c)); }
  public double getHeight() { return getPeer().getHeight(); }
  public double getAscent() { return getPeer().getAscent(); }
  public double getDescent() { return getPeer().getDescent(); }

////////////////////////////////////////////////////////////////
// Simple
////////////////////////////////////////////////////////////////

  public int hashCode() { return encodeToString().hashCode(); }

  public boolean equals(Object obj)
  {
    return obj instanceof BFont && ((BFont)obj).encodeToString().equals(encodeToString());
  }

  /**
   * Style words are always written in the order bold, italic, underline, so fonts parsed from
   * differently ordered text encode, hash and compare the same.
   */
  public String encodeToString()
  {
    if (isNull()) return "null";
    StringBuilder s = new StringBuilder();
    if (isBold()) s.append("bold ");
    if (isItalic()) s.append("italic ");
    if (isUnderline()) s.append("underline ");
    return s.append(BDouble.encode(size)).append("pt ").append(name).toString();
  }

  public BObject decodeFromString(String s)
  {
    return make(s);
  }

  public static final BFont NULL = new BFont("null", 0, 0);
  public static final BFont DEFAULT = make("SansSerif", 12, PLAIN);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFont.class);

  private final String name;
  private final double size;
  private final int style;
  private FontPeer peer;
}
