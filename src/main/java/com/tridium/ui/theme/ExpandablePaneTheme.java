package com.tridium.ui.theme;

import javax.baja.gx.Graphics;
import javax.baja.gx.RectGeom;
import javax.baja.ui.BWidget;

/**
 * ExpandablePaneTheme defines the theme API for expandable panes.
 */
public interface ExpandablePaneTheme
    extends PaneTheme
{

  /**
   * Paint the +/- expander button.
   */
  public void paintButton(Graphics g, BWidget widget, RectGeom rect, boolean expanded, boolean hovered);

  /**
   * How much room (width) to save on the left for the expander icon.
   */
  public double getExpanderWidth();

}
