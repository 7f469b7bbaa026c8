/*
 * Paints a tabbed pane's tabs and content border in a bevelled style, with chamfered tabs that
 * open onto the content area. Tab and content rectangles come from the label and content widget
 * bounds grown by the fixed static insets. getContentInsets chooses the content insets by
 * placement ordinal, handled here as 0 top, 1 left, 2 bottom and 3 right, or uses the 2-pixel full
 * inset. paintContentBackground strokes the content border. The public paintTabBackground clips
 * the tab to the pane, finds where the content border lies and dispatches to a per-placement
 * painter, which for the selected tab paints over the border rows beneath it so the tab merges
 * with the content.
 */
package com.tridium.ui.theme.palladium;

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

public class PalladiumTabbedPaneTheme
  extends PalladiumWidgetTheme
  implements TabbedPaneTheme
{
  /**
   * Get the insets for a tab.
   */
  public BInsets getTabInsets(BAlign tabPlacement)
  {
    // The same 5-pixel inset is used for every placement, so each tab is its label grown by 5 on
    // all four sides.
    return tabInsets;
  }

  /**
   * Get the insets for the content pane.
   */
  public BInsets getContentInsets(BAlign tabPlacement, boolean fullBorder)
  {
    // A full border ignores placement and wraps the content with 2 pixels on every side, room for
    // the two-pixel bevel drawn by paintContentBackground.
    if (fullBorder)
      return contentInsetsFull;

    switch (tabPlacement.getOrdinal())
    {
      case 0:
        return contentInsetsTop;
      case 1:
        return contentInsetsLeft;
      case 2:
        return contentInsetsBottom;
      case 3:
        return contentInsetsRight;
    }
    return null;
  }

  /**
   * Paint the background for the content pane.
   */
  public void paintContentBackground(Graphics g, BTabbedPane tabbedPane, BAlign tabPlacement, BWidget content, boolean fullBorder)
  {
    BInsets ci = getContentInsets(tabPlacement, fullBorder);
    // The content rectangle is the content widget grown by its insets; e.g. content at (10,10)
    // sized 100x50 with the full 2-pixel insets gives cx=8, cy=8, cw=104, ch=54.
    double cx = content.getX() - ci.left;
    double cy = content.getY() - ci.top;
    double cw = content.getWidth()  + ci.left + ci.right;
    double ch = content.getHeight() + ci.top  + ci.bottom;

    if (fullBorder)
    {
      g.setBrush(getControlForeground());
      // The outer frame is drawn at width-1 and height-1 so its right and bottom lines land on the
      // last pixel inside the rectangle; highlight then shades the inner top and left, and shadow
      // the inner right and bottom, one pixel in.
      g.strokeRect(cx, cy, cw - 1, ch - 1);
      g.setBrush(getControlHighlight());
      g.strokeLine(cx + 1, cy + 1, cx + cw - 3, cy + 1);
      g.strokeLine(cx + 1, cy + 1, cx + 1, cy + ch - 3);
      g.setBrush(getControlShadow());
      g.strokeLine(cx + cw - 2, cy + 1, cx + cw - 2, cy + ch - 2);
      g.strokeLine(cx + cw - 2, cy + ch - 2, cx + 1, cy + ch - 2);
    }
    else
    {
      // paint one line, the other line  will be part of tab background
      switch (tabPlacement.getOrdinal())
      {
        // For placement 0 these rows at cy and cy+1 are the rows maxh and maxh+1 that paintTabTop
        // paints over for a selected tab; each other case likewise puts its pair of lines where
        // the matching tab painter covers them.
        case 0:
          g.setBrush(getControlForeground());
          g.strokeLine(cx, cy, cx + cw, cy);
          g.setBrush(getControlHighlight());
          g.strokeLine(cx, cy + 1, cx + cw, cy + 1);
          break;
        case 1:
          g.setBrush(getControlForeground());
          g.strokeLine(cx, cy, cx, cy + ch - 1);
          g.setBrush(getControlHighlight());
          g.strokeLine(cx + 1, cy, cx + 1, cy + ch - 1);
          break;
        case 2:
          g.setBrush(getControlForeground());
          g.strokeLine(cx, cy + ch - 1, cx + cw, cy + ch - 1);
          g.setBrush(getControlShadow());
          g.strokeLine(cx, cy + ch - 2, cx + cw, cy + ch - 2);
          break;
        case 3:
          g.setBrush(getControlForeground());
          g.strokeLine(cx + cw - 1, cy, cx + cw - 1, cy + ch - 1);
          g.setBrush(getControlShadow());
          g.strokeLine(cx + cw - 2, cy, cx + cw - 2, cy + ch - 1);
          break;
      }
    }
  }

  /**
   * Paint the specified tab background.
   */
  public void paintTabBackground(Graphics g, BTabbedPane tabbedPane, BAlign tabPlacement, BLabel label, boolean isSelected, BWidget content, boolean fullBorder)
  {
    BInsets ti = getTabInsets(tabPlacement);
    BInsets ci = getContentInsets(tabPlacement, fullBorder);

    // The tab rectangle is the label grown by the tab insets; e.g. a label at (10,5) sized 40x12
    // gives tx=5, ty=0, tw=50, th=22.
    double tx = label.getX() - ti.left;
    double ty = label.getY() - ti.top;
    double tw = label.getWidth() + ti.left + ti.right;
    double th = label.getHeight() + ti.top + ti.bottom;

    // maxw and maxh start at the tab's own size, and only the axis facing the content is replaced
    // below; each painter reads just that replaced value.
    double maxw = tw;
    double maxh = th;

    // Shrinks the tab so it ends one pixel inside the pane; with tx=5, tw=50 and a pane 50 wide,
    // tw becomes 44. A tab starting past the edge gets a non-positive size and is skipped by the
    // overload below.
    if ((tx + tw) >= tabbedPane.getWidth())
      tw = tabbedPane.getWidth() - tx - 1;
    if ((ty + th) >= tabbedPane.getHeight())
      th = tabbedPane.getHeight() - ty - 1;

    // constrain end of paint to content area
    switch (tabPlacement.getOrdinal())
    {
      case 0:
        // For top and left, the limit is the outer edge of the content rectangle, equal to cy or
        // cx in paintContentBackground, where its first border line is stroked.
        maxh = content.getY() - ci.top;
        break;
      case 1:
        maxw = content.getX() - ci.left;
        break;
      case 2:
        // For bottom and right, the limit is the far edge of the content rectangle, one past the
        // border lines painted at maxh-1 and maxh-2, or maxw-1 and maxw-2.
        maxh = content.getY() + content.getHeight() + ci.bottom;
        break;
      case 3:
        maxw = content.getX() + content.getWidth() + ci.right;
        break;
    }

    paintTabBackground(g, tabbedPane, label, tabPlacement, tx, ty, tw, th, maxw, maxh, isSelected);
  }

  /**
   * Paint the specified tab background.
   */
  protected void paintTabBackground(
    Graphics g,
    BTabbedPane tabbedPane,
    BLabel label,
    BAlign tabPlacement,
    double tx,
    double ty,
    double tw,
    double th,
    double maxw,
    double maxh,
    boolean isSelected)
  {
    // Make sure tab still fits
    if (tw <= 0 || th <= 0)
      return;

    // An unrecognised placement returns before the focus step, so nothing at all is drawn for it.
    switch (tabPlacement.getOrdinal())
    {
      case 0:
        paintTabTop(g, tx, ty, tw, th, maxw, maxh, isSelected);
        break;
      case 1:
        paintTabLeft(g, tx, ty, tw, th, maxw, maxh, isSelected);
        break;
      case 2:
        paintTabBottom(g, tx, ty, tw, th, maxw, maxh, isSelected);
        break;
      case 3:
        paintTabRight(g, tx, ty, tw, th, maxw, maxh, isSelected);
        break;
      default:
        return;
    }

    // Focus is shown only on the selected tab of a focused pane, as a rectangle starting one pixel
    // above and left of the label.
    if (tabbedPane.hasFocus() && isSelected)
    {
      paintFocus(g, new RectGeom(label.getX() - 1, label.getY() - 1,
        label.getWidth() + 1, label.getHeight() + 1));
    }
  }


////////////////////////////////////////////////////////////////
// Per Tab Placement Background Paint
////////////////////////////////////////////////////////////////

  /**
   * Paint the specified tab background on the top.
   */
  protected void paintTabTop(Graphics g, double tx, double ty, double tw, double th, double maxw, double maxh, boolean isSelected)
  {
    BBrush highlight = isSelected ? getControlHighlight() : getControlBackground();

    // The five points run from the content edge up the left side, across a 7-pixel diagonal
    // corner, along the top and back down the right side; the fill closes the shape along maxh,
    // but the frame strokes only the four outer sides, leaving the tab open toward the content.
    double [] x = { tx, tx, tx + 7, tx + tw, tx + tw };
    double [] y = { maxh, ty + 7, ty, ty, maxh };
    int numPoints = 5;
    PolygonGeom poly = new PolygonGeom (x, y, numPoints);

    // fill background
    if (isSelected)
      g.setBrush(getControlBackground());
    else
      g.setBrush(getControlAuxiliary());
    g.fill (poly);

    // frame outsides and paint light highlight
    g.setBrush(getControlForeground());
    g.strokeLine(x[0], y[0], x[1], y[1]);
    g.strokeLine(x[1], y[1], x[2], y[2]);
    g.strokeLine(x[2], y[2], x[3], y[3]);
    g.strokeLine(x[3], y[3], x[4], y[4]);

    // Unselected tabs draw their inner left, diagonal and top lines in the control background
    // instead of the highlight.
    g.setBrush (highlight);
    g.strokeLine (x[0] + 1, y[0] - 1, x[1] + 1, y[1]);
    g.strokeLine (x[1] + 1, y[1], x[2], y[2] + 1);
    g.strokeLine (x[2], y[2] + 1, x[3] - 1, y[3] + 1);

    // dark edge along the right
    g.setBrush(getControlShadow());
    g.strokeLine(x[3] - 1, y[3] + 1, x[4] - 1, y[4] - 1);

    // paint border line along-the-top of content pane
    if (isSelected && maxh - ty <= th)
    {
      // fill in top line of border
      g.setBrush(getControlBackground());
      // Runs only for the selected tab whose height reaches maxh; e.g. ty=0, th=22, maxh=22
      // qualifies. The two background lines cover rows maxh and maxh+1, the content's top border,
      // between the tab sides, and the corner strokes carry the tab's highlight and shadow edges
      // down through those rows.
      g.strokeLine(x[0] + 2, y[0]    , x[4] - 1, y[4]);
      g.strokeLine(x[0] + 2, y[0] + 1, x[4] - 1, y[4] + 1);

      // paint light corner
      g.setBrush (getControlHighlight());
      g.strokeLine (x[0] + 1, y[0]    , x[0] + 1, y[0] + 1);

      // paint dark corner
      g.setBrush(getControlShadow());
      g.strokeLine(x[4] - 1, y[4], x[4] - 1, y[4] + 1);
    }
  }

  /**
   * Paint the specified tab background on the left.
   */
  protected void paintTabLeft(Graphics g, double tx, double ty, double tw, double th, double maxw, double maxh, boolean isSelected)
  {
    BBrush highlight = isSelected ? getControlHighlight() : getControlBackground();

    // The outline runs from the content edge along the bottom, a 7-pixel diagonal at the
    // lower-left corner, up the left side and back along the top to maxw.
    double [] x = { maxw, tx + 7, tx, tx, maxw };
    double [] y = { ty + th, ty + th, ty + th - 7, ty, ty };
    int numPoints = 5;
    PolygonGeom poly = new PolygonGeom (x, y, numPoints);

    // fill background
    if (isSelected)
      g.setBrush(getControlBackground());
    else
      g.setBrush(getControlAuxiliary());
    g.fill (poly);

    // frame outsides and paint light highlight
    g.setBrush(getControlForeground());
    g.strokeLine(x[0], y[0], x[1], y[1]);
    g.strokeLine(x[1], y[1], x[2], y[2]);
    g.strokeLine(x[2], y[2], x[3], y[3]);
    g.strokeLine(x[3], y[3], x[4], y[4]);

    g.setBrush (highlight);
    // The shadow replaces the highlight at once, so the inner bottom line is shaded and only the
    // inner left and top lines use the highlight.
    g.setBrush(getControlShadow());
    g.strokeLine (x[0] - 1, y[0] - 1, x[1], y[1] - 1);
    g.setBrush (highlight);
    g.strokeLine (x[2] + 1, y[2], x[3] + 1, y[3] + 1);
    g.strokeLine (x[3] + 1, y[3] + 1, x[4] - 1, y[4] + 1);

    // paint border line along the left of content pane
    if (isSelected && maxw - tx <= tw)
    {
      // fill in left line of border
      g.setBrush(getControlBackground());
      // Only for the selected tab reaching the content (maxw - tx <= tw): columns maxw and maxw+1,
      // where the left content border lies, are repainted in background between the tab's top and
      // bottom edges.
      g.strokeLine(x[0], y[0] - 1, x[4], y[4] + 2);
      g.strokeLine(x[0] + 1, y[0] - 1, x[4] + 1, y[4] + 2);

      // paint corners
      g.setBrush(getControlHighlight());
      g.strokeLine(x[4], y[4] + 1, x[4] + 1, y[4] + 1);
      g.setBrush(getControlShadow());
      g.strokeLine(x[0], y[0] - 1, x[0] + 1, y[0] - 1);
    }
  }

  /**
   * Paint the specified tab background on the right.
   */
  protected void paintTabRight(Graphics g, double tx, double ty, double tw, double th, double maxw, double maxh, boolean isSelected)
  {
    BBrush highlight = isSelected ? getControlHighlight() : getControlBackground();

    // Mirrors the left outline, with the diagonal at the lower-right corner and the open side at
    // maxw, the content's right edge.
    double [] x = { maxw, tx + tw - 7, tx + tw, tx + tw, maxw };
    double [] y = { ty + th, ty + th, ty + th - 7, ty, ty };
    int numPoints = 5;
    PolygonGeom poly = new PolygonGeom (x, y, numPoints);

    // fill background
    if (isSelected)
      g.setBrush(getControlBackground());
    else
      g.setBrush(getControlAuxiliary());
    g.fill (poly);

    // frame outsides and paint light highlight
    g.setBrush(getControlForeground());
    g.strokeLine(x[0], y[0], x[1], y[1]);
    g.strokeLine(x[1], y[1], x[2], y[2]);
    g.strokeLine(x[2], y[2], x[3], y[3]);
    g.strokeLine(x[3], y[3], x[4], y[4]);

    g.setBrush (highlight);
    // The shadow takes over immediately, shading the inner bottom, diagonal and right lines; the
    // highlight is used only for the inner top line.
    g.setBrush(getControlShadow());
    g.strokeLine (x[0], y[0] - 1, x[1] - 1, y[1] - 1);
    g.strokeLine (x[1], y[1] - 1, x[2] - 1, y[2]);
    g.strokeLine (x[2] - 1, y[2] - 1, x[3] - 1, y[3] + 1);
    g.setBrush (highlight);
    g.strokeLine (x[3] - 2, y[3] + 1, x[4], y[4] + 1);

    // paint border line along the right of content pane
    if (isSelected && tx <= maxw)
    {
      // fill in right line of border
      g.setBrush(getControlBackground());
      // For the selected tab with tx <= maxw, columns maxw-1 and maxw-2, where
      // paintContentBackground draws the right content border, are filled with background.
      g.strokeLine(x[0] - 1, y[0] - 2, x[4] - 1, y[4] + 1);
      g.strokeLine(x[0] - 2, y[0] - 2, x[4] - 2, y[4] + 1);

      // paint corner
      g.setBrush(getControlShadow());
      g.strokeLine(x[0], y[0] - 1, x[0] - 1, y[0] - 1);
      g.setBrush(getControlHighlight());
      g.strokeLine(x[4], y[4] + 1, x[4] - 2, y[4] + 1);
    }
  }

  /**
   * Paint the specified tab background on the bottom.
   */
  protected void paintTabBottom(Graphics g, double tx, double ty, double tw, double th, double maxw, double maxh, boolean isSelected)
  {
    BBrush highlight = isSelected ? getControlHighlight() : getControlBackground();

    // The outline runs from maxh down the left side, a 7-pixel diagonal at the lower-left corner,
    // then along the bottom and up the right side back to maxh.
    double [] x = { tx, tx, tx + 7, tx + tw, tx + tw };
    double [] y = { maxh, ty + th - 7, ty + th, ty + th, maxh };
    int numPoints = 5;
    PolygonGeom poly = new PolygonGeom (x, y, numPoints);

    // fill background
    if (isSelected)
      g.setBrush(getControlBackground());
    else
      g.setBrush(getControlAuxiliary());
    g.fill (poly);

    // frame outsides and paint light highlight
    g.setBrush(getControlForeground());
    g.strokeLine(x[0], y[0], x[1], y[1]);
    g.strokeLine(x[1], y[1], x[2], y[2]);
    g.strokeLine(x[2], y[2], x[3], y[3]);
    g.strokeLine(x[3], y[3], x[4], y[4]);

    // paint light highlight along the left
    g.setBrush (highlight);
    g.strokeLine (x[0] + 1, y[0], x[1] + 1, y[1]);

    // paint darker edge on right and bottom
    g.setBrush(getControlShadow());
    g.strokeLine (x[2], y[2] - 1, x[3] - 1, y[3] - 1);
    g.strokeLine (x[3] - 1, y[3] - 1, x[4] - 1, y[4]);

    // paint border line along the bottom of content pane
    if (isSelected && ty <= maxh)
    {
      // fill in bottom line of border
      g.setBrush(getControlBackground());
      // For the selected tab with ty <= maxh, rows maxh-1 and maxh-2, the bottom content border,
      // are repainted in background between the tab sides, and the corner strokes extend its left
      // highlight and right shadow through them.
      g.strokeLine(x[0] + 2, y[0] - 1, x[4] - 1, y[4] - 1);
      g.strokeLine(x[0] + 2, y[0] - 2, x[4] - 1, y[4] - 2);

      // paint corners
      g.setBrush(getControlHighlight());
      g.strokeLine(x[0] + 1, y[0], x[0] + 1, y[0] - 2);
      g.setBrush(getControlShadow());
      g.strokeLine(x[4] - 1, y[4], x[4] - 1, y[4] - 2);
    }
  }

///////////////////////////////////////////////////////////////
// Attributes
///////////////////////////////////////////////////////////////

  private static double thetaTop    = 0.0;
  private static double thetaLeft   = 3.0 * Math.PI / 2.0;
  private static double thetaRight  = Math.PI / 2;
  private static double thetaBottom = Math.PI;

  /**
   * Two pixels on every side hold the full border's outer frame and its one-pixel bevel.
   */
  private static BInsets contentInsetsFull   = BInsets.make(2, 2, 2, 2);

  private static BInsets tabInsets           = BInsets.make(5, 5, 5, 5);
  /**
   * Each placement inset reserves 8 pixels on one side only, and getContentInsets picks one by
   * ordinal.
   */
  private static BInsets contentInsetsTop    = BInsets.make(8, 0, 0, 0);
  private static BInsets contentInsetsLeft   = BInsets.make(0, 0, 0, 8);
  private static BInsets contentInsetsRight  = BInsets.make(0, 8, 0, 0);
  private static BInsets contentInsetsBottom = BInsets.make(0, 0, 8, 0);
}
