package com.tridium.ui.theme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BFont;
import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.gx.Point;
import javax.baja.gx.RectGeom;
import javax.baja.ui.BMenuBar;

/**
 * MenuBarTheme defines the theme API for menu bars.
 */
public interface MenuBarTheme
  extends WidgetTheme
{
  /**
   * Get the insets of the menu bar widget.  This is the overall
   * widget insets "around the children".
   */
  public BInsets getBarInsets();

  /**
   * Get the insets of a menu item.
   */
  public BInsets getItemInsets();

  /**
   * Get the font for an item.
   */
  public BFont getItemFont(BMenuBar menuBar);

  /**
   * Get the brush for text in a menu item.
   */
  public BBrush getItemTextBrush(int state, BMenuBar menuBar);

  /**
   * Return the push offset for labels when the corresponding item
   * is armed and currently mouse down.
   */
  public Point getItemTextOffset(int armed);

  /**
   * Paint the background of an item.
   */
  public void paintItemBackground(Graphics g, BMenuBar menuBar,  RectGeom rect, int state);

  /**
   * Paint the container background for a menu bar.
   */
  public void paintBackground(Graphics g, BMenuBar menuBar);

  public static final int DEFAULT       = 0;
  public static final int MOUSE_OVER    = 1;
  public static final int SELECTED      = 2;
}
