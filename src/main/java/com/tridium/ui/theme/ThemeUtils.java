/*
 * Strokes one-pixel 3D and etched rectangle borders with a shadow brush and a highlight brush,
 * where raised chooses which edges get which brush. The overloads without brushes take both
 * brushes from the currently installed Theme.widget().
 */
package com.tridium.ui.theme;

import javax.baja.gx.BBrush;
import javax.baja.gx.Graphics;

public class ThemeUtils
{
  /**
   * Paints Lowered or Raised 3D Border using supplied BBrushes.
   */
  public static void paint3DBorder(Graphics g,
                                      double x, double y, 
                                      double w, double h,
                                      BBrush shadow,
                                      BBrush highlight,
                                      boolean raised)
  {
    // Raised puts the highlight on the top and left edges and the shadow on the right and bottom;
    // lowered swaps them. For x=0, y=0, w=10, h=5: top (0,0)-(8,0), left (0,1)-(0,3), right
    // (9,0)-(9,4), bottom (0,4)-(8,4).
    g.setBrush(raised ? highlight : shadow);
    g.strokeLine(x, y, x+w-2, y);
    g.strokeLine(x, y+1, x, y+h-2);
    
    g.setBrush(raised ? shadow : highlight);
    g.strokeLine(x+w-1, y, x+w-1, y+h-1);
    g.strokeLine(x, y+h-1, x+w-2, y+h-1);
  }

  public static void paint3DBorder(Graphics g,
      double x, double y, 
      double w, double h,
      boolean raised)
  {
    paint3DBorder(g, x, y, w, h,
                  Theme.widget().getControlShadow(),
                  Theme.widget().getControlHighlight(),
                  raised);
  }

  /**
   * Paints Lowered or Raised Etched Border using supplied BBrushes.
   */
  public static void paintEtchedBorder(Graphics g, 
                                       double x, double y, 
                                       double w, double h,
                                       BBrush shadow,
                                       BBrush highlight,
                                       boolean raised)
  {
    // Two w-2 by h-2 rectangles, one pixel apart, make the etched groove, and the second is drawn
    // over the first. The single-point lines fill the lower-left and upper-right corners in the
    // first brush. Raised draws the shadow underneath and the highlight on top; lowered swaps
    // them.
    g.setBrush(raised ? shadow : highlight);
    g.strokeRect(x+1, y+1, w-2, h-2);
    g.strokeLine(x, y+h-1, x, y+h-1);
    g.strokeLine(x+w-1, y, x+w-1, y);
    
    g.setBrush(raised ? highlight : shadow);
    g.strokeRect(x, y, w-2, h-2);
  }

  public static void paintEtchedBorder(Graphics g, 
      double x, double y, 
      double w, double h,
      boolean raised)
  {
    paintEtchedBorder(g, x, y, w, h, 
                      Theme.widget().getControlShadow(),
                      Theme.widget().getControlHighlight(),
                      raised);
  }
}
