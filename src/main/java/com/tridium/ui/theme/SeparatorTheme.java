package com.tridium.ui.theme;

import javax.baja.gx.Graphics;
import javax.baja.ui.BSeparator;

/**
 * SeparatorTheme defines the theme API for separators.
 */
public interface SeparatorTheme
  extends WidgetTheme
{

  /**
   * Get the fixed width (depth into page) of a separator component.
   */
  public double getFixedWidth(BSeparator sep);
  
  /**
   * Paint a separator.
   */
  public void paintSeparator(Graphics g, BSeparator sep);

}
