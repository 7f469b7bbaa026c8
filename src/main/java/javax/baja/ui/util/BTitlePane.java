/*
 * Lays out and paints a pane in three layers: an inset border, a title bar sized from the title
 * font plus padding, and the content widget filling the rest. Sizing, layout and painting all
 * derive the bar height and border width the same way, so they agree on where the bar ends and the
 * content starts. The title pane theme supplies the font, fill and text brush; when it is absent,
 * the widget theme is used instead. Changing the title or content triggers a new layout.
 */
package javax.baja.ui.util;

import javax.baja.gx.BBrush;
import javax.baja.gx.BFont;
import javax.baja.gx.Graphics;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BPane;

import com.tridium.ui.theme.Theme;
import com.tridium.ui.theme.TitlePaneTheme;

/**
 * BTitlePane shows a content widget under a title bar, inside an
 * etched border.  The bar's fill, font and text brush come from the
 * title pane theme.
 */
public class BTitlePane
  extends BPane
{

////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

  /**
   * The text of the title bar.
   */
  public static final Property title = newProperty(0, "", null);
  public String getTitle() { return getString(title); }
  public void setTitle(String v) { setString(title, v, null); }

  /**
   * The content widget.
   */
  public static final Property content = newProperty(0, new BNullWidget(), null);
  public BWidget getContent() { return (BWidget)get(content); }
  public void setContent(BWidget v) { set(content, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTitlePane.class);

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  public BTitlePane(String title, BWidget content)
  {
    setTitle(title);
    setContent(content);
  }

  public BTitlePane()
  {
  }

  /**
   * A title pane whose content is padded off the border.
   */
  public static BTitlePane makePane(String title, BWidget content)
  {
    return new BTitlePane(title, new BBorderPane(content));
  }

////////////////////////////////////////////////////////////////
// Layout
////////////////////////////////////////////////////////////////

  public void computePreferredSize()
  {
    // Only the left inset is read, and it is used as the border width on every side.
    double b = BORDER.getInsets().left;
    BWidget c = getContent();
    c.computePreferredSize();
    // Width is the larger of the content width and the padded title width, plus the border on both
    // sides. For example, content 100 wide, a title 60 wide and PAD 4 give max(100, 68) + 2b.
    setPreferredSize(Math.max(c.getPreferredWidth(), titleFont().width(getTitle()) + 2*PAD) + 2*b,
                     c.getPreferredHeight() + barHeight() + 2*b);
  }

  public void doLayout(BWidget[] kids)
  {
    double b = BORDER.getInsets().left;
    double bar = barHeight();
    // The content starts below the border and bar. Math.max stops a pane smaller than bar plus
    // border from giving the content a negative size.
    getContent().setBounds(b, b + bar,
      Math.max(0, getWidth() - 2*b), Math.max(0, getHeight() - bar - 2*b));
  }

  private double barHeight()
  {
    // Font height plus PAD above and below, so a 12-high font gives a 20-high bar.
    return titleFont().getHeight() + 2*PAD;
  }

  private BFont titleFont()
  {
    TitlePaneTheme t = Theme.titlePane();
    // Falls back to the widget theme's bold text when there is no title pane theme.
    return t != null ? t.getTextFont(this) : Theme.widget().getBoldText();
  }

////////////////////////////////////////////////////////////////
// Painting
////////////////////////////////////////////////////////////////

  public void paint(Graphics g)
  {
    paintBackground(g);
    TitlePaneTheme t = Theme.titlePane();
    double b = BORDER.getInsets().left;
    double bar = barHeight();
    // Uses the same fallback for the bar fill.
    BBrush fill = t != null ? t.getControlBackground(this) : Theme.widget().getControlShadow();
    g.setBrush(fill);
    g.fillRect(b, b, getWidth() - 2*b, bar);
    BFont f = titleFont();
    g.setFont(f);
    g.setBrush(t != null ? t.getTextBrush(this) : Theme.widget().getTextBrush());
    // The baseline sits at the font ascent below the padded top, so the top of the text falls PAD
    // below the top of the bar.
    g.drawString(getTitle(), b + PAD, b + PAD + f.getAscent());
    // The border is painted after the bar and title so its edges stay on top; children come last.
    BORDER.paint(g, 0, 0, getWidth(), getHeight());
    paintChildren(g);
  }

  public void changed(Property p, Context cx)
  {
    super.changed(p, cx);
    // Both properties change the preferred size and the content bounds.
    if (p == title || p == content) relayout();
  }

  private static final BBorder BORDER = BBorder.inset;
  /**
   * PAD pads the bar above and below the text and indents the title from the left.
   */
  private static final double PAD = 4;
}
