/*
 * Shows two child widgets split along the width (horizontal) or the height (vertical) by a divider
 * that can be dragged. getDividerBounds turns the percentage property into the divider's rectangle
 * and is used for layout, painting and hit testing alike. A press on the divider sets the dragging
 * flag, each drag turns the pointer position back into a percentage and stores it, and changed
 * then relays out and repaints. The dragging flag is the only state between the press, drag and
 * release calls.
 */
package javax.baja.ui.pane;

import javax.baja.gx.Graphics;
import javax.baja.gx.RectGeom;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BOrientation;
import javax.baja.ui.event.BMouseEvent;

import com.tridium.ui.theme.Theme;

/**
 * BSplitPane shows two widgets side by side (horizontal) or one
 * above the other (vertical), divided by a bar the user may drag.
 * The divider position is a percentage of the pane's width or height.
 */
public class BSplitPane
  extends BPane
{

////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

  public static final Property orientation = newProperty(0, BOrientation.horizontal, null);

  public BOrientation getOrientation() { return (BOrientation)get(orientation); }

  public void setOrientation(BOrientation v) { set(orientation, v, null); }

  /**
   * The divider position in percent (0 to 100).
   */
  public static final Property dividerPosition = newProperty(0, 50.0, null);

  /**
   * The stored value may be outside 0 to 100 when set through code; getDividerBounds clamps it
   * when used.
   */
  public double getDividerPosition() { return getDouble(dividerPosition); }

  public void setDividerPosition(double v) { setDouble(dividerPosition, v, null); }

  public static final Property widget1 = newProperty(0, new BNullWidget(), null);

  public BWidget getWidget1() { return (BWidget)get(widget1); }

  public void setWidget1(BWidget v) { set(widget1, v, null); }

  public static final Property widget2 = newProperty(0, new BNullWidget(), null);

  public BWidget getWidget2() { return (BWidget)get(widget2); }

  public void setWidget2(BWidget v) { set(widget2, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSplitPane.class);

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  public BSplitPane(BOrientation orientation, double dividerPosition)
  {
    setOrientation(orientation);
    setDividerPosition(dividerPosition);
  }

  public BSplitPane()
  {
  }

////////////////////////////////////////////////////////////////
// Layout
////////////////////////////////////////////////////////////////

  private boolean isHorizontal()
  {
    return getOrientation() == BOrientation.horizontal;
  }

  private double dividerWidth()
  {
    // Without a split pane theme the divider is 8 wide.
    return Theme.splitPane() == null ? 8 : Theme.splitPane().getDividerWidth(this);
  }

  /**
   * The divider's rectangle in this pane's coordinates.
   */
  public RectGeom getDividerBounds()
  {
    double d = dividerWidth();
    double pos = Math.max(0, Math.min(100, getDividerPosition()));
    if (isHorizontal())
      return new RectGeom(Math.round((getWidth() - d) * pos / 100), 0, d, getHeight());
    else
      return new RectGeom(0, Math.round((getHeight() - d) * pos / 100), getWidth(), d);
  }

  public void computePreferredSize()
  {
    BWidget a = getWidget1(), b = getWidget2();
    a.computePreferredSize();
    b.computePreferredSize();
    double d = dividerWidth();
    // Along the split the preferred sizes add up with the divider; across it the larger one is
    // used.
    if (isHorizontal())
      setPreferredSize(a.getPreferredWidth() + d + b.getPreferredWidth(),
                       Math.max(a.getPreferredHeight(), b.getPreferredHeight()));
    else
      setPreferredSize(Math.max(a.getPreferredWidth(), b.getPreferredWidth()),
                       a.getPreferredHeight() + d + b.getPreferredHeight());
  }

  public void doLayout(BWidget[] kids)
  {
    RectGeom div = getDividerBounds();
    double w = getWidth(), h = getHeight();
    if (isHorizontal())
    {
      // The first widget ends at the divider and the second starts after it, so the two never
      // overlap the divider.
      getWidget1().setBounds(0, 0, div.x, h);
      // The clamp keeps the second widget's size from going negative when the pane is narrower
      // than the divider's end.
      getWidget2().setBounds(div.x + div.width, 0, Math.max(0, w - div.x - div.width), h);
    }
    else
    {
      getWidget1().setBounds(0, 0, w, div.y);
      getWidget2().setBounds(0, div.y + div.height, w, Math.max(0, h - div.y - div.height));
    }
  }

////////////////////////////////////////////////////////////////
// Dragging the divider
////////////////////////////////////////////////////////////////

  public void mousePressed(BMouseEvent event)
  {
    RectGeom div = getDividerBounds();
    // Every press sets the flag, so a press outside the divider stops an earlier drag. The test is
    // half open, so the pixel just past the divider does not count.
    dragging = event.getX() >= div.x && event.getX() < div.x + div.width &&
               event.getY() >= div.y && event.getY() < div.y + div.height;
  }

  public void mouseDragged(BMouseEvent event)
  {
    if (!dragging) return;
    double d = dividerWidth();
    // This inverts getDividerBounds: subtracting half the divider puts the divider's center under
    // the pointer. Example: width 408, divider 8, x = 104 gives (104 - 4) * 100 / 400 = 25.
    // Math.max(1, ...) avoids dividing by zero or a negative when the pane is no wider than the
    // divider.
    double pos = isHorizontal() ?
      (event.getX() - d/2) * 100 / Math.max(1, getWidth() - d) :
      (event.getY() - d/2) * 100 / Math.max(1, getHeight() - d);
    // Storing the property triggers changed, which relays out and repaints, so the drag needs no
    // layout call of its own.
    setDividerPosition(Math.max(0, Math.min(100, pos)));
  }

  public void mouseReleased(BMouseEvent event)
  {
    dragging = false;
  }

////////////////////////////////////////////////////////////////
// Painting
////////////////////////////////////////////////////////////////

  public void paint(Graphics g)
  {
    paintBackground(g);
    // The divider is painted before the children, using the same bounds as layout and hit testing.
    if (Theme.splitPane() != null)
      Theme.splitPane().paintDivider(g, this, getDividerBounds(), hasFocus(), true);
    paintChildren(g);
  }

  public void changed(Property p, javax.baja.sys.Context cx)
  {
    super.changed(p, cx);
    // Any of these properties moves or replaces what doLayout places, so each needs both a
    // relayout and a repaint.
    if (p == orientation || p == dividerPosition || p == widget1 || p == widget2)
    {
      relayout();
      repaint();
    }
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private boolean dragging;
}
