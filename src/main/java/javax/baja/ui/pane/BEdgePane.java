/*
 * Measures the five edge widgets and sizes the pane around them. The preferred width is the wider
 * of the top and bottom widgets and the sum of the middle row (left, center, right). The preferred
 * height is top, plus the tallest middle widget, plus bottom. pw and ph count a hidden widget as
 * 0, so its space collapses in both sizing and layout. Replacing any edge widget triggers a new
 * layout.
 */
package javax.baja.ui.pane;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BWidget;

/**
 * BEdgePane lays out up to five widgets: top and bottom across the
 * full width at their preferred heights, left and right between them
 * at their preferred widths, and center filling the rest.
 */
public class BEdgePane
  extends BPane
{

////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

  public static final Property top = newProperty(0, new BNullWidget(), null);

  public BWidget getTop() { return (BWidget)get(top); }

  public void setTop(BWidget v) { set(top, v, null); }

  public static final Property bottom = newProperty(0, new BNullWidget(), null);

  public BWidget getBottom() { return (BWidget)get(bottom); }

  public void setBottom(BWidget v) { set(bottom, v, null); }

  public static final Property left = newProperty(0, new BNullWidget(), null);

  public BWidget getLeft() { return (BWidget)get(left); }

  public void setLeft(BWidget v) { set(left, v, null); }

  public static final Property right = newProperty(0, new BNullWidget(), null);

  public BWidget getRight() { return (BWidget)get(right); }

  public void setRight(BWidget v) { set(right, v, null); }

  public static final Property center = newProperty(0, new BNullWidget(), null);

  public BWidget getCenter() { return (BWidget)get(center); }

  public void setCenter(BWidget v) { set(center, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEdgePane.class);

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  public BEdgePane()
  {
  }

////////////////////////////////////////////////////////////////
// Layout
////////////////////////////////////////////////////////////////

  public void computePreferredSize()
  {
    BWidget t = getTop(), b = getBottom(), l = getLeft(), r = getRight(), c = getCenter();
    t.computePreferredSize();
    b.computePreferredSize();
    l.computePreferredSize();
    r.computePreferredSize();
    // Center is measured here but not in doLayout, because there it simply takes the space that is
    // left over.
    c.computePreferredSize();
    // With left 50, center 200 and right 30, the middle row wants 280; a top widget 300 wide
    // raises the preferred width to 300.
    double midW = pw(l) + pw(c) + pw(r);
    double midH = Math.max(ph(c), Math.max(ph(l), ph(r)));
    setPreferredSize(Math.max(midW, Math.max(pw(t), pw(b))), ph(t) + midH + ph(b));
  }

  public void doLayout(BWidget[] kids)
  {
    BWidget t = getTop(), b = getBottom(), l = getLeft(), r = getRight(), c = getCenter();
    double w = getWidth(), h = getHeight();
    t.computePreferredSize();
    b.computePreferredSize();
    l.computePreferredSize();
    r.computePreferredSize();
    double th = ph(t), bh = ph(b), lw = pw(l), rw = pw(r);
    // When top and bottom together are taller than the pane, the middle row gets height 0 and
    // bottom, which is anchored at h - bh, can overlap top.
    double midH = Math.max(0, h - th - bh);
    t.setBounds(0, 0, w, th);
    b.setBounds(0, h - bh, w, bh);
    l.setBounds(0, th, lw, midH);
    // Right is anchored to the right edge by its own width, independent of left.
    r.setBounds(w - rw, th, rw, midH);
    // With w 100 and left and right both 60, center gets width 0 and the right widget starting at
    // 40 overlaps left.
    c.setBounds(lw, th, Math.max(0, w - lw - rw), midH);
  }

  /**
   * Because these helpers return 0 for a hidden widget, it still receives bounds, but with zero
   * width or height.
   */
  private static double pw(BWidget w) { return w.isVisible() ? w.getPreferredWidth() : 0; }
  private static double ph(BWidget w) { return w.isVisible() ? w.getPreferredHeight() : 0; }

  public void changed(Property p, javax.baja.sys.Context cx)
  {
    super.changed(p, cx);
    // Any of the five slots can hold a new widget with a different size, so a replacement requires
    // a new layout.
    if (p == top || p == bottom || p == left || p == right || p == center) relayout();
  }

}
