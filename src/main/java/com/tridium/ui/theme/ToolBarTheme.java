package com.tridium.ui.theme;

import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.ui.BToolBar;

/**
 * BToolBarTheme defines the theme used for toolbars within
 * the Workbench.  
 */

public interface ToolBarTheme
  extends WidgetTheme
{
  public BInsets getInsets();

  public double getGap();

  public double getScrollSpeed();
  
  public void paintBackground(Graphics g, BToolBar tb);
}
