package com.tridium.ui.theme;

import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.ui.BWidget;
import javax.baja.ui.style.IStylable;

/**
 * ScrollPaneTheme defines the theming API for scroll panes.
 */
public interface ScrollPaneTheme
  extends PaneTheme
{

  /**
   * Get the insets for the border around a scroll pane.
   */
  public BInsets getInsets();

  /**
   * Get the insets for the border around a scroll pane.
   */
  public default BInsets getInsets(final IStylable widget)
  {
    return getInsets();
  }

  /**
   * Paint the border.
   */
  public void paintBorder(Graphics g, BWidget w);

}
