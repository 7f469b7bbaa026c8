/*
 * Measures visible children and packs them into rows from the left, with hgap between children and
 * vgap between rows. doLayout gathers each row until the next child would exceed the pane width,
 * then layoutRow places that row at the current y and returns its height to advance y. The
 * preferred size assumes everything fits on one row.
 */
package javax.baja.ui.pane;

import java.util.ArrayList;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;

/**
 * BFlowPane lays out its visible children left to right at their
 * preferred sizes, wrapping to a new row when the width runs out.
 * Each row is placed by align; fill widens the children of a row
 * to use the whole width.
 */
public class BFlowPane
  extends BPane
{

////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

  public static final Property align = newProperty(0, BHalign.left, null);

  public BHalign getAlign() { return (BHalign)get(align); }

  public void setAlign(BHalign v) { set(align, v, null); }

  public static final Property hgap = newProperty(0, 4.0, null);

  public double getHgap() { return getDouble(hgap); }

  public void setHgap(double v) { setDouble(hgap, v, null); }

  public static final Property vgap = newProperty(0, 4.0, null);

  public double getVgap() { return getDouble(vgap); }

  public void setVgap(double v) { setDouble(vgap, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFlowPane.class);

  public BFlowPane()
  {
  }

////////////////////////////////////////////////////////////////
// Layout
////////////////////////////////////////////////////////////////

  /**
   * The preferred width of the child within this pane.
   */
  public double getPreferredWidth(BWidget child)
  {
    // The child's preferred width is capped at the pane's current width, so a child 300 wide in a
    // pane 200 wide gives 200.
    child.computePreferredSize();
    return Math.min(child.getPreferredWidth(), getWidth());
  }

  public void computePreferredSize()
  {
    double w = 0, h = 0;
    BWidget[] kids = getChildWidgets();
    int n = 0;
    for (int i=0; i<kids.length; ++i)
    {
      if (!kids[i].isVisible()) continue;
      kids[i].computePreferredSize();
      w += kids[i].getPreferredWidth();
      h = Math.max(h, kids[i].getPreferredHeight());
      n++;
    }
    // Gaps fall only between children: three children 40 wide with hgap 4 give 128.
    if (n > 1) w += getHgap() * (n - 1);
    setPreferredSize(w, h);
  }

  public void doLayout(BWidget[] all)
  {
    double width = getWidth(), hgap = getHgap(), vgap = getVgap();
    ArrayList<BWidget> row = new ArrayList<>();
    double rowW = 0, y = 0;
    for (int i=0; i<all.length; ++i)
    {
      BWidget kid = all[i];
      if (!kid.isVisible()) continue;
      kid.computePreferredSize();
      double kw = kid.getPreferredWidth();
      // A child only wraps if the row already has something in it, so a first child wider than the
      // pane sits alone and overflows. For example, width 100 with the row at 60, hgap 4 and a
      // child of 40 gives 104, which wraps.
      if (!row.isEmpty() && rowW + hgap + kw > width)
      {
        // layoutRow returns the row's height, and vgap is added on top of it before the next row
        // starts.
        y += layoutRow(row, rowW, y) + vgap;
        row.clear();
        rowW = 0;
      }
      rowW += (row.isEmpty() ? 0 : hgap) + kw;
      row.add(kid);
    }
    // The last row is never closed off by a wrap inside the loop, so it is placed here.
    if (!row.isEmpty()) layoutRow(row, rowW, y);
  }

  /**
   * Place one row at y; return its height.
   */
  private double layoutRow(ArrayList<BWidget> row, double rowW, double y)
  {
    // An overflowing row gets no extra space, so it starts at x 0 whatever the alignment.
    double extra = Math.max(0, getWidth() - rowW);
    double h = 0;
    for (int i=0; i<row.size(); ++i) h = Math.max(h, row.get(i).getPreferredHeight());
    int a = getAlign().getOrdinal();
    double x = a == BHalign.CENTER ? extra / 2 : a == BHalign.RIGHT ? extra : 0;
    // With fill, the extra space is shared equally: width 100 and a row of two children totalling
    // 80 widens each child by 10.
    double grow = a == BHalign.FILL ? extra / row.size() : 0;
    for (int i=0; i<row.size(); ++i)
    {
      BWidget kid = row.get(i);
      double kw = kid.getPreferredWidth() + grow;
      // Children shorter than the row are centered vertically within the row's height.
      kid.setBounds(x, y + (h - kid.getPreferredHeight()) / 2, kw, kid.getPreferredHeight());
      // x advances by the widened width, so filled children do not overlap each other.
      x += kw + getHgap();
    }
    return h;
  }

  public void changed(Property p, javax.baja.sys.Context cx)
  {
    super.changed(p, cx);
    if (p == align || p == hgap || p == vgap) relayout();
  }

  /**
   * Adding a child can change how the rows break, so a new layout is needed.
   */
  public void added(Property p, javax.baja.sys.Context cx)
  {
    relayout();
  }

  /**
   * Removing a child can let later children move up into earlier rows.
   */
  public void removed(Property p, javax.baja.sys.BValue old, javax.baja.sys.Context cx)
  {
    relayout();
  }

}
