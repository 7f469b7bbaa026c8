/*
 * Paints a tabbed pane's tabs as rounded-corner shapes, paints the border around the content area,
 * and supplies the insets that size both. paintTabBackground turns a label's bounds into a tab
 * rectangle using getTabInsets and clamps it to the pane. It then uses getContentInsets to find
 * where the content border lies and dispatches on the placement ordinal to one of four
 * side-specific painters. Each painter fills and outlines the tab and leaves open the side facing
 * the content; on the selected tab it draws a highlight line there when the tab reaches the
 * border. Tab colors come from theme selectors, with a ".selected" prefix for the active tab,
 * while the content border uses the pane's control colors.
 */
package com.tridium.ui.theme.custom;

import com.tridium.gx.awt.AwtGraphics;
import com.tridium.ui.theme.TabbedPaneTheme;

import java.awt.Graphics2D;

import javax.baja.gx.BBrush;
import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.gx.RectGeom;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BAlign;
import javax.baja.ui.pane.BTabbedPane;

public class CustomTabbedPaneTheme
    extends CustomWidgetTheme
    implements TabbedPaneTheme
{

  /**
   * Selector under which this theme's styles live; getTabInsets prefixes it explicitly when it
   * queries the NSS for tab-insets.
   */
  String getNSSSelector()
  {
    return "pane tabbed-pane";
  }

  ////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////
  private static int TAB_RADIUS = 8;

  /**
   * Used on every side when the whole content border is painted; each per-placement inset below
   * instead carries a single 2-pixel side.
   */
  private static BInsets contentInsetsFull     = BInsets.make(2.0d, 2.0d, 2.0d, 2.0d);
  /**
   * Default padding between a tab's label and its edges when no tab-insets style is set.
   */
  private static BInsets tabInsets             = BInsets.make(5.0d, 5.0d, 5.0d, 5.0d);
  private static BInsets contentInsetsTop      = BInsets.make(2.0d, 0.0d, 0.0d, 0.0d);
  private static BInsets contentInsetsLeft     = BInsets.make(0.0d, 0.0d, 0.0d, 2.0d);
  private static BInsets contentInsetsRight    = BInsets.make(0.0d, 2.0d, 0.0d, 0.0d);
  private static BInsets contentInsetsBottom   = BInsets.make(0.0d, 0.0d, 2.0d, 0.0d);

///////////////////////////////////////////////////////////////
//Helper Functions
////////////////////////////////////////////////////////////////

  private BBrush selectedBrush(boolean isSelected, String tag)
  {
    // For a selected tab the same tag is looked up under ".selected ", so "shadow" becomes
    // ".selected shadow" and a style can color the active tab on its own.
    return (BBrush)select(isSelected ? ".selected " + tag : tag);
  }

  private BBrush getShadow(boolean isSelected) {
    return selectedBrush(isSelected, "shadow");
  }

  private BBrush getHighlight(boolean isSelected) {
    return selectedBrush(isSelected, "highlight");
  }

  private BBrush getOutline(boolean isSelected) {
    return selectedBrush(isSelected, "outline");
  }

  private BBrush getBackground(boolean isSelected) {
    return selectedBrush(isSelected, "background-color");
  }

//////////////////

  /**
   * Insets between the tab's label and the tab's edges.
   * An NSS tab-insets value overrides the default.
   *
   * @param tabPlacement the tab's placement (TOP, RIGHT, BOTTOM, or LEFT).
   */
  public BInsets getTabInsets(BAlign tabPlacement)
  {
    Object nssInsets = getNSS().select(getNSSSelector() + " tab-insets");
    // The style value is read as text and parsed as one integer, so a non-integer value throws
    // NumberFormatException; tabPlacement does not change the result.
    return nssInsets != null ?  BInsets.make(Integer.valueOf(nssInsets.toString()).intValue()) : tabInsets;
  }

  /**
   * Width of blank border around the content that is
   * not occupied by the tab.
   *
   * @param tabPlacement the tab's placement (TOP, RIGHT, BOTTOM, or LEFT).
   * @param fullBorder true if the whole border will be painted.
   */
  public BInsets getContentInsets(BAlign tabPlacement, boolean fullBorder)
  {
    if (fullBorder) return contentInsetsFull;

    // Ordinals 0 to 3 map to top, left, bottom and right, the same order the paint methods'
    // switches use; any other ordinal yields null.
    switch (tabPlacement.getOrdinal())
    {
      case 0 : return contentInsetsTop;
      case 1 : return contentInsetsLeft;
      case 2 : return contentInsetsBottom;
      case 3 : return contentInsetsRight;
    }
    return null;
  }

////////////////////////////////////////////////////////////////
// Paint
////////////////////////////////////////////////////////////////

  /**
   * Paints a rectangular border around the content.
   *
   * @param  g              Graphics context to render to
   * @param  p              Tabbed pane to paint border for
   * @param  tabPlacement   Where the content's tab is placed.
   *                        Note that if there are many panes,
   *                        there may not actually be a tab
   *                        on this section of the border.
   * @param  content        The content, sitting with an
   *                        insets-sized region around it
   *                        for the border
   * @param  fullBorder     If true, paint region around
   *                        entire content.  Otherwise
   *                        paint only the region around
   *                        the tab.
   */
  public void paintContentBackground(Graphics g, BTabbedPane p, BAlign tabPlacement, BWidget content, boolean fullBorder)
  {
    BInsets ci = getContentInsets(tabPlacement, fullBorder);
    // Grows the content bounds by the insets to get the border rectangle; content at (10, 30)
    // sized 100x50 with full insets of 2 gives (8, 28, 104, 54).
    double cx     = content.getX()-ci.left;
    double cy     = content.getY()-ci.top;
    double cw     = content.getWidth()+ci.left+ci.right;
    double ch     = content.getHeight()+ci.top+ci.bottom;

    BBrush outline = getControlForeground(p);
    BBrush highlight = getControlHighlight(p);
    BBrush shadow = getControlShadow(p);

    if (fullBorder)
    {
      g.setBrush(outline);
      // Draws the outline box, then a highlight on the inner top and left and a shadow on the
      // inner right and bottom, which gives a raised bevel one pixel inside it. Width and height
      // are reduced by 1 so the right and bottom strokes stay inside the rectangle.
      g.strokeRect(cx, cy, cw-1, ch-1);
      g.setBrush(highlight);
      g.strokeLine(cx+1, cy+1, cx+cw-3, cy+1);
      g.strokeLine(cx+1, cy+1, cx+1, cy+ch-3);
      g.setBrush(shadow);
      g.strokeLine(cx+cw-2, cy+1, cx+cw-2, cy+ch-2);
      g.strokeLine(cx+cw-2, cy+ch-2, cx+1, cy+ch-2);
    }
    else
    {
      switch (tabPlacement.getOrdinal())
      {
        // Without a full border only the edge on the tab's side is drawn; the top case uses the
        // highlight alone, and the others pair the outline with an inner highlight or shadow.
        case 0 : // top
        {
          g.setBrush(highlight);
          g.strokeLine(cx, cy, cx+cw, cy);
          break;
        }
        case 1 : // left
        {
          g.setBrush(outline);
          g.strokeLine(cx, cy, cx, cy+ch-1);

          g.setBrush(highlight);
          g.strokeLine(cx+1, cy, cx+1, cy+ch-1);
          break;
        }
        case 2 : // bottom
        {
          g.setBrush(outline);
          g.strokeLine(cx, cy+ch-1, cx+cw, cy+ch-1);
          g.setBrush(shadow);
          g.strokeLine(cx, cy+ch-2, cx+cw, cy+ch-2);
          break;
        }
        case 3 : // right
        {
          g.setBrush(outline);
          g.strokeLine(cx+cw-1, cy, cx+cw-1, cy+ch-1);
          g.setBrush(shadow);
          g.strokeLine(cx+cw-2, cy, cx+cw-2, cy+ch-1);
          break;
        }
      }
    }
  }

  /**
   * Paints the tab.
   *
   * @param  g            Graphics context to render to
   * @param  p            Tabbed pane to paint tab for
   * @param  tabPlacement Where the tab is placed - TOP, RIGHT, BOTTOM, or LEFT.
   * @param  label        Label associated with the navigation tab,
   *                      used for dimensions of the tab
   * @param  isSelected   If true, this is the selected tab
   * @param  c            The content that owns the tab,
   *                      sitting with an insets-sized
   *                      region around it for the border
   * @param  fullBorder   If true, paint region around
   *                      entire content.  Otherwise
   *                      paint only the region around
   *                      the tab.
   */
  public void paintTabBackground(Graphics g, BTabbedPane p, BAlign tabPlacement, BLabel label, boolean isSelected, BWidget c, boolean fullBorder)
  {
    // tab dimensions
    BInsets ti = getTabInsets(tabPlacement);
    BInsets ci = getContentInsets(tabPlacement, fullBorder);
    // The tab rectangle is the label bounds widened by the tab insets on each side.
    double tx     = label.getX()-ti.left;
    double ty     = label.getY()-ti.top;
    double tw     = label.getWidth()+ti.left+ti.right;
    double th     = label.getHeight()+ti.top+ti.bottom;
    // maxw and maxh start at the tab's own size; the switch below replaces one of them with the
    // content border's edge on the tab side.
    double maxw   = tw;
    double maxh   = th;

    // Keeps the tab's right and bottom edges inside the pane; with pane width 200, tx 150 and tw
    // 60, tw becomes 49, so the edge lands at x 199.
    if (tx + tw >= p.getWidth())
      tw = p.getWidth() - tx - 1;
    if (ty + th >= p.getHeight())
      th = p.getHeight() - ty - 1;

    switch (tabPlacement.getOrdinal())
    {
      case 0 : // top
      {
        // For a top tab the limit is the y of the content border's top, i.e. content y minus its
        // top inset.
        maxh     = c.getY()-ci.top;
        break;
      }
      case 1 : // left
      {
        maxw     = c.getX()-ci.left;
        break;
      }
      case 2 : // bottom
      {
        // For a bottom tab the limit is the content's bottom plus its bottom inset.
        maxh     = c.getY()+c.getHeight()+ci.bottom;
        break;
      }
      case 3 : // right
      {
        maxw     = c.getX()+c.getWidth()+ci.right;
        break;
      }
    }

    paintTabBackground(g, p, label, tabPlacement, tx, ty, tw, th, maxw, maxh, isSelected);
  }

  /**
   * Paints the tab.
   *
   * @param  g            Graphics context to render to
   * @param  p            Tabbed pane to paint tab for
   * @param  label        Label associated with the navigation tab,
   *                      used for the focus rect
   * @param  tabPlacement Where the tab is placed - TOP, RIGHT, BOTTOM, or LEFT.
   * @param  tx           The tab's x position
   * @param  ty           The tab's y position
   * @param  tw           The tab's width
   * @param  th           The tab's height
   * @param  maxw         Horizontal limit derived from the content border
   * @param  maxh         Vertical limit derived from the content border,
   *                      used to decide whether the highlight is drawn
   * @param  isSelected   If true, this is the selected tab
   */
  protected void paintTabBackground(Graphics g, BTabbedPane p, BLabel label, BAlign tabPlacement, double tx, double ty, double tw, double th, double maxw, double maxh, boolean isSelected)
  {
    // Clamping leaves a zero or negative size when the tab starts at or past the pane's last
    // pixel; such tabs are skipped entirely.
    if (tw <= 0.0 || th <= 0.0) return;

    switch (tabPlacement.getOrdinal())
    {
      case 0  : paintTabTop(g, p, tx, ty, tw, th, maxw, maxh, isSelected); break;
      case 1  : paintTabLeft(g, p, tx, ty, tw, th, maxw, maxh, isSelected); break;
      case 2  : paintTabBottom(g, p, tx, ty, tw, th, maxw, maxh, isSelected); break;
      case 3  : paintTabRight(g, p, tx, ty, tw, th, maxw, maxh, isSelected); break;
      // Unknown placements return before the focus step, so no focus rect is drawn for them.
      default : return;
    }

    //paint focus
    if (p.hasFocus() && isSelected)
      paintFocus(g, new RectGeom(label.getX()-1, label.getY()-1, label.getWidth()+1, label.getHeight()+1));
  }

  protected void paintTabTop(Graphics g, BTabbedPane pane,
                             double tx, double ty, double tw, double th,
                             double maxw, double maxh, boolean isSelected)
  {
    BBrush highlight  = getHighlight(isSelected);
    BBrush background = getBackground(isSelected);
    BBrush outline    = getOutline(isSelected);

    // The rounded corners need Graphics2D arcs, so on any other Graphics nothing at all is
    // painted, not even the fill.
    if (!(g instanceof AwtGraphics)) return;
    Graphics2D g2d = ((AwtGraphics)g).getAwtGraphics();

    int tabRadius   = TAB_RADIUS;
    int tabDiameter = 2 * tabRadius;

    //fill background
    g.setBrush(background);
    // The fill is built from pieces: two radius-wide strips below the top corners, a full-height
    // center whose width is tw minus the diameter, and two quarter-circle arcs for the corners.
    // With tw 60 and th 20 the center spans tx+8 to tx+52.
    g.fillRect(tx, ty + tabRadius, tabRadius, th - tabRadius); //left corner
    g.fillRect(tx + tw - tabRadius, ty + tabRadius, tabRadius, th - tabRadius); //right corner
    g.fillRect(tx + tabRadius, ty, tw - tabDiameter, th);        //center rectangle
    // Arcs are drawn directly on the AWT context at int-truncated coordinates; 90 to 180 degrees
    // is the upper-left quarter and 0 to 90 the upper-right.
    g2d.fillArc((int)tx, (int)ty, tabDiameter, tabDiameter, 90, 90);
    g2d.fillArc((int)(tx + tw - tabDiameter), (int)ty, tabDiameter, tabDiameter, 0, 90);

    //tab outline
    g.setBrush(outline);
    // The outline runs up the left, around the top and down the right, leaving the bottom open
    // where the tab meets the content.
    g.strokeLine(tx, ty + th, tx, ty + tabRadius); //left edge
    g2d.drawArc((int)tx, (int)ty, tabDiameter, tabDiameter, 90, 90);
    g.strokeLine(tx + tabRadius, ty, tx + tw - tabRadius, ty); //top edge
    g2d.drawArc((int)(tx + tw - tabDiameter), (int)ty, tabDiameter, tabDiameter, 0, 90);
    g.strokeLine(tx + tw, ty + tabRadius, tx + tw, ty + th); //right edge

    //tab highlight
    if (isSelected && maxh-ty<=th)
    {
      g.setBrush(highlight);
      g.strokeLine(tx, ty+th, tx+tw, ty+th);
    }
  }

  protected void paintTabLeft(Graphics g, BTabbedPane pane,
                              double tx, double ty, double tw, double th,
                              double maxw, double maxh, boolean isSelected)
  {
    BBrush highlight  = getHighlight(isSelected);
    BBrush background = getBackground(isSelected);
    BBrush outline    = getOutline(isSelected);

    if (!(g instanceof AwtGraphics)) return;
    Graphics2D g2d = ((AwtGraphics)g).getAwtGraphics();

    int tabRadius   = TAB_RADIUS;
    int tabDiameter = 2 * tabRadius;

    //fill background
    g.setBrush(background);
    // Left tabs round their left side: the center starts one radius in, and a strip of height th
    // minus the diameter fills the gap between the upper-left and lower-left arcs.
    g.fillRect(tx + tabRadius, ty, tw - tabRadius, th);        //center rectangle
    g.fillRect(tx, ty + tabRadius, tabRadius, th - tabDiameter); //left strip

    g2d.fillArc((int)tx, (int)ty, tabDiameter, tabDiameter, 90, 90);
    g2d.fillArc((int)tx, (int)(ty + th - tabDiameter), tabDiameter, tabDiameter, 180, 90);

    //tab outline
    g.setBrush(outline);
    // The right side is left open toward the content; it gets the highlight when the selected-tab
    // test passes.
    g.strokeLine(tx + tabRadius, ty + th, tx + tw, ty + th); //bottom edge
    g2d.drawArc((int)tx, (int)(ty + th - tabDiameter), tabDiameter, tabDiameter, 180, 90);
    g.strokeLine(tx, ty + tabRadius, tx, ty + th - tabRadius); //left edge
    g2d.drawArc((int)tx, (int)ty, tabDiameter, tabDiameter, 90, 90);
    g.strokeLine(tx + tabRadius, ty, tx + tw, ty); //top edge

    // tab highlight
    if (isSelected && maxw-tx<=tw)
    {
      g.setBrush(highlight);
      g.strokeLine(tx + tw, ty, tx + tw, ty + th);
    }
  }

  protected void paintTabRight(Graphics g, BTabbedPane pane,
                               double tx, double ty, double tw, double th,
                               double maxw, double maxh, boolean isSelected)
  {
    BBrush highlight  = getHighlight(isSelected);
    BBrush background = getBackground(isSelected);
    BBrush outline    = getOutline(isSelected);

    if (!(g instanceof AwtGraphics)) return;
    Graphics2D g2d = ((AwtGraphics)g).getAwtGraphics();

    int tabRadius   = TAB_RADIUS;
    int tabDiameter = 2 * tabRadius;

    //fill background
    g.setBrush(background);
    // Mirrors the left painter: square on the left, rounded at the upper-right (0 to 90 degrees)
    // and lower-right (270 to 360 degrees) corners.
    g.fillRect(tx, ty, tw - tabRadius, th);                      //center rectangle
    g.fillRect(tx + tw - tabRadius, ty + tabRadius, tabRadius, th - tabDiameter); //right strip

    g2d.fillArc((int)(tx + tw - tabDiameter), (int)ty, tabDiameter, tabDiameter, 0, 90);
    g2d.fillArc((int)(tx + tw - tabDiameter), (int)(ty + th - tabDiameter), tabDiameter, tabDiameter, 270, 90);

    //tab outline
    g.setBrush(outline);
    g.strokeLine(tx, ty + th, tx + tw - tabRadius, ty + th); //bottom edge
    g2d.drawArc((int)(tx + tw - tabDiameter), (int)(ty + th - tabDiameter), tabDiameter, tabDiameter, 270, 90);
    g.strokeLine(tx + tw, ty + tabRadius, tx + tw, ty + th - tabRadius); //right edge
    g2d.drawArc((int)(tx + tw - tabDiameter), (int)ty, tabDiameter, tabDiameter, 0, 90);
    g.strokeLine(tx, ty, tx + tw - tabRadius, ty); //top edge

    // tab highlight
    if (isSelected && tx<=maxw)
    {
      g.setBrush(highlight);
      // The open left side, which faces the content, is where the selected-tab highlight goes.
      g.strokeLine(tx, ty, tx, ty + th);
    }
  }

  protected void paintTabBottom(Graphics g, BTabbedPane pane,
                                double tx, double ty, double tw, double th,
                                double maxw, double maxh, boolean isSelected)
  {
    BBrush highlight  = getHighlight(isSelected);
    BBrush background = getBackground(isSelected);
    BBrush outline    = getOutline(isSelected);

    if (!(g instanceof AwtGraphics)) return;
    Graphics2D g2d = ((AwtGraphics)g).getAwtGraphics();

    int tabRadius   = TAB_RADIUS;
    int tabDiameter = 2 * tabRadius;

    //fill background
    g.setBrush(background);
    // Bottom tabs round their lower corners: the side strips run from ty down to one radius above
    // the bottom, and the arcs cover 180 to 270 and 270 to 360 degrees.
    g.fillRect(tx, ty, tabRadius, th - tabRadius);               //left corner
    g.fillRect(tx + tw - tabRadius, ty, tabRadius, th - tabRadius); //right corner
    g.fillRect(tx + tabRadius, ty, tw - tabDiameter, th);        //center rectangle
    g2d.fillArc((int)tx, (int)(ty + th - tabDiameter), tabDiameter, tabDiameter, 180, 90);
    g2d.fillArc((int)(tx + tw - tabDiameter), (int)(ty + th - tabDiameter), tabDiameter, tabDiameter, 270, 90);

    //tab outline
    g.setBrush(outline);
    g.strokeLine(tx, ty, tx, ty + th - tabRadius); //left edge
    g2d.drawArc((int)tx, (int)(ty + th - tabDiameter), tabDiameter, tabDiameter, 180, 90);
    g.strokeLine(tx + tabRadius, ty + th, tx + tw - tabRadius, ty + th); //bottom edge
    g2d.drawArc((int)(tx + tw - tabDiameter), (int)(ty + th - tabDiameter), tabDiameter, tabDiameter, 270, 90);
    g.strokeLine(tx + tw, ty, tx + tw, ty + th - tabRadius); //right edge

    // tab highlight
    if (isSelected && ty<=maxh)
    {
      g.setBrush(highlight);
      // The open top edge, which faces the content, gets the selected-tab highlight.
      g.strokeLine(tx, ty, tx + tw, ty);
    }
  }

}
