package com.tridium.ui.theme;

import javax.baja.gx.Graphics;
import javax.baja.ui.pane.BPane;

/**
 * PaneTheme defines the theme API for panes.
 */
public interface PaneTheme
  extends WidgetTheme
{

  public void paintBackground(Graphics g, BPane pane);

}
