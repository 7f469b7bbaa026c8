package com.tridium.ui.theme;

import javax.baja.gx.Graphics;
import javax.baja.ui.pane.BBorderPane;

/**
 * BorderPaneTheme is used to paint the border of BBorderPane.
 */
public interface BorderPaneTheme
  extends PaneTheme
{

  /**
   * Get the theme border width.
   */
  public double getWidth();

  /**
   * Paint border for a BorderPane.
   */
  public void paintBorder(Graphics g, BBorderPane pane, double x, double y, double w, double h, double insetT, double insetB);
}
