package com.tridium.ui.theme;

import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.ui.BMenu;

/**
 * MenuTheme defines the theme API for menus.
 */
public interface MenuTheme
    extends WidgetTheme
{
  /**
   * Get the insets of a menu.
   */
  public BInsets getInsets();
  /**
   * Paint the background of a menu.
   */
  public void paintBackground(Graphics g, BMenu menu);

  /**
   * Get the frame opacity
   */
  public float getFrameOpacity();
}
