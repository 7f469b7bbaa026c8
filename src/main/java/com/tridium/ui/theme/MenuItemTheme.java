package com.tridium.ui.theme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BFont;
import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.ui.BCheckBoxMenuItem;
import javax.baja.ui.BMenuItem;
import javax.baja.ui.BRadioButtonMenuItem;
import javax.baja.ui.style.IStylable;

/**
 * MenuItemTheme defines the theme API for painting menu items.
 */
public interface MenuItemTheme
  extends WidgetTheme
{

  /**
   * Get the insets that a menu item will paint "around".
   */
  public BInsets getInsets();

  /**
   * Get the indent from the left edge of the menu item
   * to present the icon.
   */
  public double getIconIndent();

  /**
   * Get the font for the accelerator key.
   */
  public BFont getAcceleratorFont();

  /**
   * Get the brush to paint the accelerator text.
   */
  public BBrush getAcceleratorBrush();

  /**
   * Get the brush to paint the accelerator text of an item.
   */
  public BBrush getAcceleratorBrush(IStylable widget);

  /**
   * Paint the background of a menu item.
   */
  public void paintBackground(Graphics g, BMenuItem item, boolean active);

  /**
   * Paint the sub menu arrow for a menu item (hierarchical).
   */
  public void paintSubMenuArrow(Graphics g, BMenuItem item, boolean active);

  /**
   * Paint a check box menu item button.
   */
  public void paintCheckBox(Graphics g, BCheckBoxMenuItem item, boolean active);

  /**
   * Paint a radio button menu item button.
   */
  public void paintRadioBox(Graphics g, BRadioButtonMenuItem item, boolean active);

}
