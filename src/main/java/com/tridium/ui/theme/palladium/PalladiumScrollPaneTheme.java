/*
 * Frames a scroll pane with a one-pixel outline in the control foreground. Its insets are zero, so
 * no space is reserved for that outline. Background painting is inherited from the pane theme.
 */
package com.tridium.ui.theme.palladium;

import com.tridium.ui.theme.ScrollPaneTheme;

import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.ui.BWidget;

/**
 * PalladiumScrollPaneTheme is responsible for drawing a ScrollPane.
 */
public class PalladiumScrollPaneTheme extends PalladiumPaneTheme implements ScrollPaneTheme
{

  public BInsets getInsets()
  {
    return insets;
  }

  public void paintBorder(Graphics g, BWidget w)
  {
    double width = w.getWidth();
    double height = w.getHeight();

    g.setBrush(getControlForeground());
    g.strokeRect(0, 0, width - 1, height - 1);
  }

  final static BInsets insets = BInsets.make(0, 0, 0, 0);
  
}
