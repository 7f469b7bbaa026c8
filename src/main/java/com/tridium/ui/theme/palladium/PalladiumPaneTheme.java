/*
 * Paints a background only for panes whose class name ends in BPathBar, filling them with a fixed
 * gray. A null pane, or any other pane, is left unpainted.
 */
package com.tridium.ui.theme.palladium;

import com.tridium.ui.theme.PaneTheme;

import javax.baja.gx.BBrush;
import javax.baja.gx.Graphics;
import javax.baja.ui.pane.BPane;

/**
 * PalladiumPaneTheme is responsible for drawing a Pane.
 */
public class PalladiumPaneTheme extends PalladiumWidgetTheme implements PaneTheme
{

  private BBrush background = BBrush.make("#a4a098");

  public void paintBackground(Graphics g, BPane pane)
  {
    if (pane != null && pane.getClass().getName().endsWith("BPathBar"))
    {
    g.setBrush(background);
    g.fillRect(0, 0, pane.getWidth() - 1, pane.getHeight() - 1);
    }
  }

}
