/*
 * Paints the Curium look of a tabbed pane: the border around the content area and the cut-corner
 * shape behind each tab, using fixed static insets. The public paintTabBackground widens the label
 * bounds by the tab insets and clips them to the pane. It then takes the content border edge (maxw
 * or maxh) from the content widget and content insets and passes everything to the protected
 * overload. That overload picks one of four paintTab* methods by placement ordinal and then adds a
 * focus rectangle for the selected tab. paintContentBackground draws either a full bevelled box or
 * only the edge facing the tabs; throughout, ordinals 0 to 3 are handled as top, left, bottom,
 * right.
 */
package com.tridium.ui.theme.curium;

import com.tridium.ui.theme.TabbedPaneTheme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.gx.PolygonGeom;
import javax.baja.gx.RectGeom;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BAlign;
import javax.baja.ui.pane.BTabbedPane;

/**
 * Curium implementation of TabbedPaneTheme.
 */
public class CuriumTabbedPaneTheme extends CuriumWidgetTheme implements TabbedPaneTheme
{
////////////////////////////////////////////////////////////////
// TabbedPaneTheme
////////////////////////////////////////////////////////////////
  /**
   * Get the tab insets for the specified placement.
   */
  public BInsets getTabInsets(BAlign tabPlacement)
  {
    // Every placement shares the same 5-pixel padding; tabPlacement is not consulted.
    return tabInsets;
  }

  /**
   * Get the content insets for the specified placement.
   */
  public BInsets getContentInsets(BAlign tabPlacement, boolean fullBorder)
  {
    // A full border overrides placement and reserves 2 pixels on every side, matching the
    // two-pixel bevel drawn in paintContentBackground.
    if (fullBorder) return contentInsetsFull;

    // Otherwise an 8-pixel inset sits only on the side of the content facing the tabs, leaving
    // room for the edge lines painted there.
    switch(tabPlacement.getOrdinal())
    {
      case 0: return contentInsetsTop;    // top
      case 1: return contentInsetsLeft;   // left
      case 2: return contentInsetsBottom; // bottom
      case 3: return contentInsetsRight;  // right
      default:
        return null;
    }
  }

  /**
   * Paint the background around the tab content (the border).
   */
  public void paintContentBackground(Graphics g, BTabbedPane p, BAlign tabPlacement,
    BWidget content, boolean fullBorder)
  {
    // get inset bounds of content
    BInsets ci = getContentInsets(tabPlacement, fullBorder);
    // Grows the content bounds outward by the insets so the border lands in the inset gap; e.g.
    // top placement with content y=30 and height 100 gives cy=22, ch=108, while x and width are
    // unchanged.
    double cx = content.getX() - ci.left;
    double cy = content.getY() - ci.top;
    double cw = content.getWidth() + ci.left + ci.right;
    double ch = content.getHeight() + ci.top + ci.bottom;

    // paint box
    if (fullBorder)
    {
      g.setBrush(getControlForeground());
      // Widths are reduced by 1 so the outline stays inside the cw by ch box; highlight on the
      // inner top and left and shadow on the inner right and bottom give a raised bevel.
      g.strokeRect(cx, cy, cw-1, ch-1);
      g.setBrush(getControlHighlight());
      g.strokeLine(cx+1, cy+1, cx+cw-3, cy+1); // top
      g.strokeLine(cx+1, cy+1, cx+1, cy+ch-3); // left
      g.setBrush(getControlShadow());
      g.strokeLine(cx+cw-2, cy+1, cx+cw-2, cy+ch-2);    // right
      g.strokeLine(cx+cw-2, cy+ch-2, cx+1, cy+ch-2);   // bottom
    }
    // paint top, left, right, or bottom edge
    else switch(tabPlacement.getOrdinal())
    {
      // Without a full border only the tab-facing edge is drawn: a foreground line on the outer
      // edge plus a highlight (top, left) or shadow (bottom, right) line one pixel inward.
      case 0: // top
        g.setBrush(getControlForeground());
        g.strokeLine(cx, cy, cx+cw, cy);
        g.setBrush(getControlHighlight());
        g.strokeLine(cx, cy+1, cx+cw, cy+1);
        break;
      case 1: // left
        g.setBrush(getControlForeground());
        g.strokeLine(cx, cy, cx, cy+ch-1);
        g.setBrush(getControlHighlight());
        g.strokeLine(cx+1, cy, cx+1, cy+ch-1);
        break;
      case 2: // bottom
        g.setBrush(getControlForeground());
        g.strokeLine(cx, cy+ch-1, cx+cw, cy+ch-1);
        g.setBrush(getControlShadow());
        g.strokeLine(cx, cy+ch-2, cx+cw, cy+ch-2);
        break;
      case 3: // right
        g.setBrush(getControlForeground());
        g.strokeLine(cx+cw-1, cy, cx+cw-1, cy+ch-1);
        g.setBrush(getControlShadow());
        g.strokeLine(cx+cw-2, cy, cx+cw-2, cy+ch-1);
        break;
    }
  }

  /**
   * Paint the background behind the tab label.
   */
  public void paintTabBackground(Graphics g, BTabbedPane p, BAlign tabPlacement,
    BLabel label, boolean isSelected, BWidget c, boolean fullBorder)
  {
    // compute tx/ty/tw/th of background
    BInsets ti = getTabInsets(tabPlacement);
    BInsets ci = getContentInsets(tabPlacement, fullBorder);
    // The tab rectangle is the label bounds padded by the tab insets, i.e. 5 pixels on each side.
    double tx = label.getX() - ti.left;
    double ty = label.getY() - ti.top;
    double tw = label.getWidth() + ti.left + ti.right;
    double th = label.getHeight() + ti.top + ti.bottom;

    // compute maxh/maxw
    double maxw = tw;
    // maxw and maxh start as the tab size; the switch below replaces only the one that lies on the
    // placement's axis, and for the four placements the replacement is a coordinate, not a size.
    double maxh = th;
    // Clips the tab so its far edge stays one pixel inside the pane; e.g. pane width 200, tx=150,
    // tw=60 gives 210 >= 200, so tw becomes 200-150-1 = 49.
    if (tx+tw >= p.getWidth()) tw =p.getWidth() -tx-1;
    if (ty+th >= p.getHeight()) th = p.getHeight()-ty-1;

    switch(tabPlacement.getOrdinal())
    {
      case 0: // top
        // For top tabs maxh is the y of the content border's outer edge, where the tab's open side
        // meets the content; bottom uses the border's lower edge, left and right use x coordinates
        // in the same way.
        maxh = c.getY() - ci.top;
        break;

      case 1: // left
        maxw = c.getX() - ci.left;
        break;

      case 2: // bottom
        maxh = c.getY() + c.getHeight() + ci.bottom;
        break;

      case 3: // right
        maxw = c.getX() + c.getWidth() + ci.right;
        break;
    }

    // now paint tab background
    paintTabBackground(g, p, label, tabPlacement, tx, ty, tw, th, maxw, maxh, isSelected);
  }

  /**
   * Paint the background behind the tab label.
   */
  protected void paintTabBackground(Graphics g, BTabbedPane p, BLabel label, BAlign tabPlacement,
                                    double tx, double ty, double tw, double th, double maxw, double maxh,
                                    boolean isSelected)
  {
    // Clipping can leave a zero or negative size when the tab starts at or past the pane edge;
    // nothing is painted then, not even focus.
    if (tw <= 0 || th <= 0) return;

    switch(tabPlacement.getOrdinal())
    {
      case 0: // top
        paintTabTop(g, tx, ty, tw, th, maxw, maxh, isSelected);
        break;

      case 1: // left
        paintTabLeft(g, tx, ty, tw, th, maxw, maxh, isSelected);
        break;

      case 2: // bottom
        paintTabBottom(g, tx, ty, tw, th, maxw, maxh, isSelected);
        break;

      case 3: // right
        paintTabRight(g, tx, ty, tw, th, maxw, maxh, isSelected);
        break;

      default:
        return;
    }

    // Focus is drawn after the shape so it sits on top, and only on the selected tab while the
    // pane has focus.
    if( p.hasFocus() && isSelected )
    {
      // The focus rectangle starts one pixel left of and above the label and is one pixel wider
      // and taller.
      paintFocus( g, new RectGeom(label.getX()-1, label.getY()-1, label.getWidth()+1, label.getHeight()+1) );
    }
  }

  /**
   * Paint tab background for TOP.
   */
  protected void paintTabTop(Graphics g, double tx, double ty, double tw, double th,
                             double maxw, double maxh, boolean isSelected)
  {
    // Unselected tabs use the background colour for their bevel highlight, so only the selected
    // tab looks raised.
    BBrush highlight = isSelected ? getControlHighlight() : getControlBackground();
    // Five points run from the content edge up the left side to 7 pixels below the top, diagonally
    // across the cut corner, along the top and down to maxh; the side along maxh is left
    // unstroked.
    double[] x = {tx,  tx,  tx+7,  tx+tw, tx+tw};
    double[] y = {maxh,ty+7,ty,    ty,    maxh};
    int numPoints = 5;
    PolygonGeom poly = new PolygonGeom(x, y, numPoints);

    // The selected tab is filled with the control background, so it matches the content; other
    // tabs get the auxiliary brush.
    if( isSelected ) g.setBrush(getControlBackground());
    else g.setBrush(getControlAuxiliary());
    g.fill(poly);

    g.setBrush(getControlForeground());
    g.strokeLine(x[0], y[0], x[1], y[1]);
    g.strokeLine(x[1], y[1], x[2], y[2]);
    g.strokeLine(x[2], y[2], x[3], y[3]);
    g.strokeLine(x[3], y[3], x[4], y[4]);
    // The inner bevel runs one pixel inside the outline: highlight on the left, corner and top,
    // shadow on the right.
    g.setBrush(highlight);
    g.strokeLine(x[0]+1, y[0]-1, x[1]+1, y[1]);
    g.strokeLine(x[1]+1, y[1],    x[2],   y[2]+1);
    g.strokeLine(x[2],   y[2]+1,  x[3]-1, y[3]+1);
    g.setBrush(getControlShadow());
    g.strokeLine(x[3]-1, y[3]+1, x[4]-1, y[4]-1);

    // now paint over line from tb to tb+tw for content edge
    if (isSelected)
      if (maxh-ty <= th)
      {
        // Reached when the selected tab extends down to the content edge (e.g. ty=10, th=24,
        // maxh=34 gives 24 <= 24); rows maxh and maxh+1 are repainted in background to erase the
        // content border under the tab so tab and content join, and short stubs carry the side
        // bevels across.
        g.setBrush(getControlBackground());
        g.strokeLine(x[0]+2, y[0],   x[4]-1, y[4]);
        g.strokeLine(x[0]+2, y[0]+1, x[4]-1, y[4]+1);
        g.setBrush(getControlHighlight());
        g.strokeLine(x[0]+1, y[0],   x[0]+1, y[0]+1);
        g.setBrush(getControlShadow());
        g.strokeLine(x[4]-1, y[4],   x[4]-1, y[4]+1);
      }
  }

  /**
   * Paint tab background for LEFT.
   */
  protected void paintTabLeft(Graphics g, double tx, double ty, double tw, double th,
                              double maxw, double maxh, boolean isSelected)
  {
    BBrush highlight = isSelected ? getControlHighlight() : getControlBackground();
    // Mirrors the top shape on its side: the cut corner is at bottom-left and the open side is the
    // vertical edge at x = maxw.
    double[] x = {maxw,tx+7,   tx,    tx,     maxw};
    double[] y = {ty+th,ty+th, ty+th-7,ty,    ty};
    int numPoints = 5;
    PolygonGeom poly = new PolygonGeom(x, y, numPoints);

    if( isSelected ) g.setBrush(getControlBackground());
    else g.setBrush(getControlAuxiliary());
    g.fill(poly);

    g.setBrush(getControlForeground());
    g.strokeLine(x[0], y[0], x[1], y[1]);
    g.strokeLine(x[1], y[1], x[2], y[2]);
    g.strokeLine(x[2], y[2], x[3], y[3]);
    g.strokeLine(x[3], y[3], x[4], y[4]);
    g.setBrush(highlight);
    g.setBrush(getControlShadow());
    // Shadow runs along the bottom edge, then highlight along the left side and top edge.
    g.strokeLine(x[0]-1, y[0]-1,     x[1],   y[1]-1);
    g.setBrush(highlight);
    g.strokeLine(x[2]+1, y[2],   x[3]+1,   y[3]+1);
    g.strokeLine(x[3]+1,   y[3]+1,x[4]-1,  y[4]+1);

    // now paint over line from tb to tb+tw for content edge
    if (isSelected)
      if (maxw-tx <= tw)
      {
        // Erases columns maxw and maxw+1 between the tab's rows so the selected tab opens into the
        // content.
        g.setBrush(getControlBackground());
        g.strokeLine(x[0],   y[0]-1, x[4], y[4]+2);
        g.strokeLine(x[0]+1, y[0]-1, x[4]+1, y[4]+2);
        g.setBrush(getControlHighlight());
        g.strokeLine(x[4],   y[4]+1, x[4]+1, y[4]+1);
        g.setBrush(getControlShadow());
        g.strokeLine(x[0],   y[0]-1, x[0]+1,   y[0]-1);
      }
  }

  /**
   * Paint tab background for RIGHT.
   */
  protected void paintTabRight(Graphics g, double tx, double ty, double tw, double th,
                               double maxw, double maxh, boolean isSelected)
  {
    BBrush highlight = isSelected ? getControlHighlight() : getControlBackground();
    // Right tabs put the cut corner at bottom-right and leave the vertical edge at x = maxw open.
    double[] x = {maxw,tx+tw-7,tx+tw,  tx+tw,  maxw};
    double[] y = {ty+th,ty+th, ty+th-7,ty,    ty};
    int numPoints = 5;
    PolygonGeom poly = new PolygonGeom(x, y, numPoints);

    if( isSelected ) g.setBrush(getControlBackground());
    else g.setBrush(getControlAuxiliary());
    g.fill(poly);

    g.setBrush(getControlForeground());
    g.strokeLine(x[0], y[0], x[1], y[1]);
    g.strokeLine(x[1], y[1], x[2], y[2]);
    g.strokeLine(x[2], y[2], x[3], y[3]);
    g.strokeLine(x[3], y[3], x[4], y[4]);
    g.setBrush(highlight);
    g.setBrush(getControlShadow());
    // Shadow covers the bottom, the corner and the right side; highlight is drawn only along the
    // top.
    g.strokeLine(x[0], y[0]-1, x[1]-1, y[1]-1);
    g.strokeLine(x[1],   y[1]-1,x[2]-1,y[2]);
    g.strokeLine(x[2]-1, y[2]-1,x[3]-1,y[3]+1);
    g.setBrush(highlight);
    g.strokeLine(x[3]-2, y[3]+1,x[4],  y[4]+1);

    // now paint over line from tb to tb+tw for content edge
    if (isSelected)
      if (tx <= maxw)
      {
        // When the selected tab starts at or left of the content's right border, columns maxw-1
        // and maxw-2 are repainted in background to join the tab to the content.
        g.setBrush(getControlBackground());
        g.strokeLine(x[0]-1, y[0]-2, x[4]-1, y[4]+1);
        g.strokeLine(x[0]-2, y[0]-2, x[4]-2, y[4]+1);
        g.setBrush(getControlShadow());
        g.strokeLine(x[0],   y[0]-1, x[0]-1,   y[0]-1);
        g.setBrush(getControlHighlight());
        g.strokeLine(x[4],   y[4]+1, x[4]-2, y[4]+1);
      }
  }

  /**
   * Paint tab background for BOTTOM.
   */
  protected void paintTabBottom(Graphics g, double tx, double ty, double tw, double th,
                                double maxw, double maxh, boolean isSelected)
  {
    BBrush highlight = isSelected ? getControlHighlight() : getControlBackground();
    // Bottom tabs flip the top shape vertically: the cut corner is at bottom-left and the open
    // side runs along y = maxh.
    double[] x = {tx,  tx,  tx+7,  tx+tw, tx+tw};
    double[] y = {maxh,ty+th-7,    ty+th,  ty+th, maxh};
    int numPoints = 5;
    PolygonGeom poly = new PolygonGeom(x, y, numPoints);

    if( isSelected ) g.setBrush(getControlBackground());
    else g.setBrush(getControlAuxiliary());
    g.fill(poly);

    g.setBrush(getControlForeground());
    g.strokeLine(x[0], y[0], x[1], y[1]);
    g.strokeLine(x[1], y[1], x[2], y[2]);
    g.strokeLine(x[2], y[2], x[3], y[3]);
    g.strokeLine(x[3], y[3], x[4], y[4]);
    g.setBrush(highlight);
    // Highlight is drawn only on the left side; shadow follows the bottom edge and the right side.
    g.strokeLine(x[0]+1, y[0],   x[1]+1, y[1]);
    g.setBrush(getControlShadow());
    g.strokeLine(x[2],   y[2]-1,   x[3]-1, y[3]-1);
    g.strokeLine(x[3]-1, y[3]-1,    x[4]-1,   y[4]);

    // now paint over line from tb to tb+tw for content edge
    if (isSelected)
      if (ty <= maxh)
      {
        // Rows maxh-1 and maxh-2 are repainted in background, erasing the content border above the
        // selected tab.
        g.setBrush(getControlBackground());
        g.strokeLine(x[0]+2, y[0]-1, x[4]-1, y[4]-1);
        g.strokeLine(x[0]+2, y[0]-2, x[4]-1, y[4]-2);
        g.setBrush(getControlHighlight());
        g.strokeLine(x[0]+1, y[0],   x[0]+1, y[0]-2);
        g.setBrush(getControlShadow());
        g.strokeLine(x[4]-1, y[4],   x[4]-1, y[4]-2);
      }
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  // constants
  private static double thetaTop = 0;
  private static double thetaLeft = Math.PI + Math.PI/2.0;
  private static double thetaRight = Math.PI/2;
  private static double thetaBottom = Math.PI;

  private static BInsets contentInsetsFull = BInsets.make(2, 2, 2, 2);
  /**
   * Tab padding is the same on all four sides, which is why getTabInsets can ignore placement.
   */
  private static BInsets tabInsets = BInsets.make(5, 5, 5, 5);
  private static BInsets contentInsetsTop = BInsets.make(8, 0, 0, 0);
  private static BInsets contentInsetsLeft = BInsets.make(0, 0, 0, 8);
  private static BInsets contentInsetsRight = BInsets.make(0, 8, 0, 0);
  private static BInsets contentInsetsBottom = BInsets.make(0, 0, 8, 0);
}
