package com.tridium.ui.theme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.gx.RectGeom;
import javax.baja.ui.BWidget;

/**
 * DropDownTheme defines the theme API for drop downs
 * including combo-boxes, podiums, and day-pickers.
 */
public interface DropDownTheme
  extends WidgetTheme
{

  /**
   * Get the border insets for the drop down widget.
   */
  public BInsets getBorderInsets();

  /**
   * Paint the border of a drop down.
   */
  public void paintBorder(Graphics g, BWidget drop);

  /**
   * Paint the border of a drop down.
   */
  public void paintBorder(Graphics g, BWidget drop, double x, double y, double w, double h);

  /**
   * Paint the drop down button.
   */
  public void paintButton(Graphics g, BWidget drop, RectGeom rect, boolean pushed);

  /**
   * Paint of a drop down background.
   */
  public void paintBackground(Graphics g, BWidget drop);

  /**
   * Get the background brush for when a drop down is not enabled
   */
  public BBrush getDisabledBackgroundBrush(BWidget widget);



}
