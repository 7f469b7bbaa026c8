package com.tridium.ui.theme;

import javax.baja.gx.Graphics;
import javax.baja.gx.RectGeom;
import javax.baja.ui.pane.BSplitPane;
import javax.baja.ui.style.IStylable;

/**
 * SplitPaneTheme defines the theme API for split panes.
 */
public interface SplitPaneTheme
  extends PaneTheme
{

  /**
   * Paint a split panes divider.
   */
  public void paintDivider(Graphics g, BSplitPane split, RectGeom rect, boolean horizontal, boolean under);

  /**
   * Paint the focus for a widget.  The rectangle
   * is the local space focus rectangle.
   */
  public void paintFocus(Graphics g, RectGeom rect);

  public default double getDividerWidth()
  {
    return 8.0;
  }

  public default double getDividerWidth(IStylable widget)
  {
    return 8.0;
  }

}
