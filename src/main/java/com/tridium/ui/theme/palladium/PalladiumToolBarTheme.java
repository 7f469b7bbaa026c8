/*
 * Lays out toolbars with 1-pixel insets and a 2-pixel gap, uses a scroll speed of 35, and fills
 * the background with controlBackground.
 */
package com.tridium.ui.theme.palladium;

import com.tridium.ui.theme.ToolBarTheme;

import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.ui.BToolBar;

public class PalladiumToolBarTheme extends PalladiumWidgetTheme implements ToolBarTheme
{

////////////////////////////////////////////////////////////////
// ToolBarTheme
////////////////////////////////////////////////////////////////

  public BInsets getInsets() { return insets; }
  public double getGap() { return 2; }
  public double getScrollSpeed() { return 35; }
  
  public void paintBackground(Graphics g, BToolBar tbar)
  {
    double w = tbar.getWidth();
    double h = tbar.getHeight();
    g.setBrush(getControlBackground());
    // The fill is w-1 by h-1 from the origin, so the last column and row of the toolbar are not
    // covered.
    g.fillRect(0,0, w-1, h-1);
  }
  
  /**
   * One static instance is shared by every getInsets call.
   */
  static BInsets insets = BInsets.make(1,1,1,1);
}
