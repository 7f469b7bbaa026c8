/*
 * Shows a content widget through a clipped view inside the theme's insets, with a horizontal and a
 * vertical scroll bar whose values are the content's offsets. doLayout decides which bars are
 * needed, sizes the view, gives each bar its range and places the content at minus its offsets.
 * The bars' valueModified topics are linked to the scrolled action, so doScrolled moves the
 * content when a bar changes; scrollToVisible and mouseWheel change the offsets directly. All of
 * these go through setOffsets, which clamps against the view size stored by the last doLayout.
 */
package javax.baja.ui.pane;

import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.gx.RectGeom;
import javax.baja.sys.Action;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BScrollBar;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BOrientation;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.event.BWidgetEvent;

import com.tridium.ui.theme.ScrollPaneTheme;
import com.tridium.ui.theme.Theme;

/**
 * BScrollPane shows a window onto a content widget which may be
 * larger than the pane.  A horizontal and a vertical scroll bar
 * appear when the content is wider or taller than the view; a
 * hidden bar has a zero size.  The bars' values are the content's
 * offsets.
 */
public class BScrollPane
  extends BPane
{

////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

  public static final Property content = newProperty(0, new BNullWidget(), null);

  public BWidget getContent() { return (BWidget)get(content); }

  public void setContent(BWidget v) { set(content, v, null); }

  public static final Property hscrollBar = newProperty(0, new BScrollBar(BOrientation.horizontal), null);

  public BScrollBar getHscrollBar() { return (BScrollBar)get(hscrollBar); }

  public static final Property vscrollBar = newProperty(0, new BScrollBar(BOrientation.vertical), null);

  public BScrollBar getVscrollBar() { return (BScrollBar)get(vscrollBar); }

////////////////////////////////////////////////////////////////
// Actions
////////////////////////////////////////////////////////////////

  /**
   * Linked from the scroll bars' valueModified topics: move the
   * content to the bars' values.
   */
  public static final Action scrolled = newAction(Flags.HIDDEN, new BWidgetEvent(), null);

  public void scrolled(BWidgetEvent event) { invoke(scrolled, event, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BScrollPane.class);

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  public BScrollPane(BWidget content)
  {
    this();
    setContent(content);
  }

  public BScrollPane()
  {
    // Linked in the constructor, so every BScrollPane, including one built with content, reacts to
    // either bar from the start.
    linkTo(getHscrollBar(), BScrollBar.valueModified, scrolled);
    linkTo(getVscrollBar(), BScrollBar.valueModified, scrolled);
  }

  public void doScrolled(BWidgetEvent event)
  {
    // The bar values may be out of range here; setOffsets clamps them and writes the clamped
    // values back to the bars before the content is moved.
    setOffsets(getHscrollBar().getValue(), getVscrollBar().getValue());
    BInsets in = getViewInsets();
    // Only the location changes, not the size, so a scroll needs a repaint but no relayout.
    getContent().setLocation(in.left - hoff, in.top - voff);
    repaint();
  }

////////////////////////////////////////////////////////////////
// Layout
////////////////////////////////////////////////////////////////

  /**
   * The theme's insets around the view.
   */
  protected BInsets getViewInsets()
  {
    ScrollPaneTheme t = theme();
    // With no theme the view uses BInsets.DEFAULT.
    return t == null ? BInsets.DEFAULT : t.getInsets(this);
  }

  /**
   * The theme that paints the border.
   */
  protected ScrollPaneTheme theme()
  {
    // Subclasses override this to pick another theme, which changes both the insets and the border
    // painted by paint.
    return Theme.scrollPane();
  }

  public void computePreferredSize()
  {
    BInsets in = getViewInsets();
    BWidget c = getContent();
    c.computePreferredSize();
    // No room is reserved for the scroll bars, so a pane given exactly this size shows no bars.
    setPreferredSize(c.getPreferredWidth() + in.left + in.right,
                     c.getPreferredHeight() + in.top + in.bottom);
  }

  public void doLayout(BWidget[] kids)
  {
    BInsets in = getViewInsets();
    BWidget c = getContent();
    BScrollBar hsb = getHscrollBar();
    BScrollBar vsb = getVscrollBar();
    c.computePreferredSize();
    hsb.computePreferredSize();
    vsb.computePreferredSize();

    double cw = c.getPreferredWidth(), ch = c.getPreferredHeight();
    double vw = getWidth() - in.left - in.right;
    double vh = getHeight() - in.top - in.bottom;
    // The vertical bar is decided first, and the horizontal bar's test uses the width left after
    // it. A horizontal bar then takes height, which can make a vertical bar needed after all.
    // Example with a 200x100 view and 16-wide bars: content 300x80 gets only a horizontal bar
    // (view 200x84); content 300x90 gets both, since 90 > 84, leaving a 184x84 view.
    boolean showV = ch > vh;
    if (showV) vw -= vsb.getPreferredWidth();
    boolean showH = cw > vw;
    if (showH)
    {
      vh -= hsb.getPreferredHeight();
      if (!showV && ch > vh) { showV = true; vw -= vsb.getPreferredWidth(); }
    }
    // A pane smaller than its insets and bars would give a negative view; it is clamped to zero so
    // bars, clip and offsets stay valid.
    vw = Math.max(0, vw);
    vh = Math.max(0, vh);
    viewWidth = vw;
    viewHeight = vh;

    // A hidden bar keeps its position but gets zero size, so it neither paints nor takes clicks.
    if (showH)
      hsb.setBounds(in.left, in.top + vh, vw, hsb.getPreferredHeight());
    else
      hsb.setBounds(in.left, in.top + vh, 0, 0);
    if (showV)
      vsb.setBounds(in.left + vw, in.top, vsb.getPreferredWidth(), vh);
    else
      vsb.setBounds(in.left + vw, in.top, 0, 0);

    // The content is never smaller than the view, so it fills the view. Each bar's max is the
    // content size and its extent the view size; with content 300 and view 184, the offset can
    // reach 116.
    double contentW = Math.max(cw, vw), contentH = Math.max(ch, vh);
    hsb.setMax(contentW);
    hsb.setExtent(vw);
    vsb.setMax(contentH);
    vsb.setExtent(vh);
    // Re-clamping here matters when the pane grows or the content shrinks, which lowers the
    // largest allowed offset.
    setOffsets(hsb.getValue(), vsb.getValue());
    c.setBounds(in.left - hoff, in.top - voff, contentW, contentH);
  }

  /**
   * Clamp the offsets to the content and store them in the bars.
   */
  private void setOffsets(double h, double v)
  {
    BWidget c = getContent();
    double cw = Math.max(c.getPreferredWidth(), viewWidth);
    double ch = Math.max(c.getPreferredHeight(), viewHeight);
    // Offsets are kept between 0 and content size minus view size. Example: content 300, view 184,
    // requested 150 gives 116; a negative request gives 0.
    hoff = Math.max(0, Math.min(h, cw - viewWidth));
    voff = Math.max(0, Math.min(v, ch - viewHeight));
    // A bar is only written when its value differs, so when the values already agree the bars are
    // left untouched.
    if (getHscrollBar().getValue() != hoff) getHscrollBar().setValue(hoff);
    if (getVscrollBar().getValue() != voff) getVscrollBar().setValue(voff);
  }

  /**
   * Scroll so that the rectangle, in this pane's coordinates,
   * is inside the view.
   */
  public void scrollToVisible(RectGeom r)
  {
    BInsets in = getViewInsets();
    double h = hoff, v = voff;
    // The rectangle is turned into content coordinates by removing the insets and adding the
    // current offsets.
    double rx = r.x - in.left + hoff, ry = r.y - in.top + voff;
    if (rx < h) h = rx;
    else if (rx + r.width > h + viewWidth) h = Math.min(rx, rx + r.width - viewWidth);
    if (ry < v) v = ry;
    else if (ry + r.height > v + viewHeight) v = Math.min(ry, ry + r.height - viewHeight);
    // Returning early when nothing moves avoids a needless repaint.
    if (h == hoff && v == voff) return;
    setOffsets(h, v);
    getContent().setLocation(in.left - hoff, in.top - voff);
    repaint();
  }

  public void mouseWheel(BMouseEvent event)
  {
    // Each unit of wheel rotation moves the vertical offset by 48, and negative rotation scrolls
    // up. setOffsets clamps the result and relayout then places the content from the updated bar
    // values.
    setOffsets(hoff, voff + event.getWheelRotation() * 3 * 16);
    relayout();
  }

////////////////////////////////////////////////////////////////
// Painting
////////////////////////////////////////////////////////////////

  public void paint(Graphics g)
  {
    BWidget c = getContent();
    paintBackground(g);
    BInsets in = getViewInsets();
    // The clip confines the content to the view so it cannot paint over the bars or the border.
    // The pop in finally restores the graphics state even if the content's paint throws.
    g.push();
    try
    {
      g.clip(in.left, in.top, viewWidth, viewHeight);
      paintChild(g, c);
    }
    finally
    {
      g.pop();
    }
    // The bars and then the border are painted after the content so they sit on top of it.
    paintChild(g, getHscrollBar());
    paintChild(g, getVscrollBar());
    ScrollPaneTheme t = theme();
    if (t != null) t.paintBorder(g, this);
  }

  public void changed(Property p, javax.baja.sys.Context cx)
  {
    super.changed(p, cx);
    // New content starts at the top left: the offsets and both bars are reset before the relayout,
    // so doLayout does not reuse the old content's scroll position.
    if (p == content) { hoff = voff = 0; getHscrollBar().setValue(0); getVscrollBar().setValue(0); relayout(); }
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private double hoff, voff;
  /**
   * Written only by doLayout and never negative; zero until the first layout, so setOffsets before
   * that lets an offset reach the full content size.
   */
  private double viewWidth, viewHeight;
}
