package javax.baja.ui.text;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.gx.Graphics;

import com.tridium.ui.theme.Theme;

/**
 * TextRenderer measures and paints the Lines of a text editor,
 * colouring each Segment by its type and by the comment and string
 * modifiers the model marks, with the options' colour coding.
 */
public class TextRenderer
  extends BTextEditor.TextSupport
{

////////////////////////////////////////////////////////////////
// Metrics
////////////////////////////////////////////////////////////////

  /**
   * The height of a line.
   */
  public double getLineHeight()
  {
    sync();
    return cellHeight;
  }

  /**
   * The width of the line without its newline.
   */
  public double getLineWidth(Line line)
  {
    return getLineWidth(line, 0, line.getColumnCountWithoutNewline());
  }

  /**
   * The width of the columns from (inclusive) to (exclusive).
   */
  public double getLineWidth(Line line, int from, int to)
  {
    sync();
    to = Math.min(to, line.getColumnCountWithoutNewline());
    double w = 0;
    for (int i=Math.max(0, from); i<to; ++i)
      w += charWidth(line.buffer[i]);
    return w;
  }

  /**
   * The column whose left edge is nearest the x coordinate.
   */
  public int xToColumn(Line line, double x)
  {
    sync();
    int n = line.getColumnCountWithoutNewline();
    double left = 0;
    for (int i=0; i<n; ++i)
    {
      double w = charWidth(line.buffer[i]);
      if (x < left + w / 2) return i;
      left += w;
    }
    return n;
  }

  double charWidth(char c)
  {
    if (c == '\t') return font.width(' ') * getOptions().getTabToSpaceConversion();
    return font.width(c);
  }

  private void sync()
  {
    BFont f = getEditor().getFont();
    if (f == font) return;
    font = f;
    cellHeight = Math.ceil(f.getHeight());
  }

////////////////////////////////////////////////////////////////
// Painting
////////////////////////////////////////////////////////////////

  /**
   * The brush a segment is drawn with.
   */
  public BBrush getForeground(Segment segment)
  {
    if (!getEditor().isEnabled())
      return Theme.textEditor().getDisabledTextBrush();
    TextEditorOptions.ColorCoding cc = getOptions().getColorCoding();
    BColor c;
    if (segment.isInLineComment() || segment.isInMultiLineComment())
      c = cc.getComment();
    else if (segment.isInStringLiteral())
      c = cc.getString();
    else switch (segment.type)
    {
      case Segment.KEYWORD:        c = cc.getKeyword(); break;
      case Segment.BRACKET:        c = cc.getBracket(); break;
      case Segment.NUMBER_LITERAL: c = cc.getNumber(); break;
      case Segment.IDENTIFIER:     c = cc.getIdentifier(); break;
      case Segment.PREPROCESSOR:   c = cc.getPreprocessor(); break;
      default:                     c = cc.getForeground(); break;
    }
    return c.toBrush();
  }

  /**
   * Paint the line with its top at y = 0 of the graphics.
   */
  public void paintLine(Graphics g, Line line, int q)
  {
    sync();
    g.setFont(font);
    double x = 0;
    Segment[] segs = line.segments;
    for (int i=0; i<segs.length; ++i)
    {
      Segment seg = segs[i];
      if (seg.type == Segment.NEWLINE) continue;
      if (seg.type == Segment.TAB || seg.type == Segment.SPACES)
      {
        x += getLineWidth(line, seg.offset, seg.offset + seg.length);
        continue;
      }
      g.setBrush(getForeground(seg));
      x += paintSegment(g, x, line.buffer, i, seg.offset, q, seg.length);
    }
  }

  /**
   * Paint the n characters of buf from column c, of segment s on
   * line p, at x; return their width.
   */
  double paintSegment(Graphics g, double x, char[] buf,
                      int s, int c, int p, int n)
  {
    String str = new String(buf, c, n);
    g.drawString(str, x, font.getAscent() + (cellHeight - font.getHeight()) / 2);
    double w = 0;
    for (int i=0; i<n; ++i) w += charWidth(buf[c+i]);
    return w;
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  BFont font;
  double cellHeight;
}
