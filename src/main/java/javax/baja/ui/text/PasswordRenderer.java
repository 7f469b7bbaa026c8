/*
 * Paints text as a row of bullets instead of glyphs, each bullet advancing by the average
 * character width of the buffer, and picks a disabled or color-coded foreground brush.
 */
package javax.baja.ui.text;

import com.tridium.ui.theme.Theme;

import javax.baja.gx.BBrush;
import javax.baja.gx.Graphics;

/**
  * A Renderer for password text.  Each character is painted
  * as a bullet instead of its glyph.
  */
public class PasswordRenderer
  extends TextRenderer
{

////////////////////////////////////////////////////////////////
// Painting
////////////////////////////////////////////////////////////////

  public BBrush getForeground(Segment segment)
  {
    if (!getEditor().isEnabled() || !getEditor().getParentWidget().isEnabled())
      return Theme.textEditor().getDisabledTextBrush();

    return getOptions().getColorCoding().getForeground().toBrush();
  }

  double paintSegment(Graphics g, double x, char[] buf,
                    int s, int c, int p, int n)
  {
    double pw = 0;
    for(int i=0; i<buf.length; ++i)
      pw += font.width(buf[i]);
    // The average is taken over the whole buffer, not just the n painted chars. Widths 6, 8 and 10
    // give 8, so three bullets land at x, x+8 and x+16, and 24 is returned.
    pw /= buf.length; // average

    for(int i=0; i<n; ++i)
    {
      drawBullet(g, x+i*pw);
    }

    pw *= n;

    return pw;      
  }

  void drawBullet(Graphics g, double x)
  {
    x += 1;
    double y = (cellHeight-5)/2;

    // two overlapping rectangles form a rounded bullet
    g.fillRect(x+1, y, 3, 5);
    g.fillRect(x, y+1, 5, 3);
  }

 
}
