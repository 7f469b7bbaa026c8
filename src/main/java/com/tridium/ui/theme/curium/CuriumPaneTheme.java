/*
 * Gives panes a shadow-colored title background, and fills grey only behind panes whose runtime
 * class name ends in BPathBar. Every other pane is left unpainted.
 */
package com.tridium.ui.theme.curium;

import com.tridium.ui.theme.PaneTheme;

import javax.baja.gx.BBrush;
import javax.baja.gx.Graphics;
import javax.baja.ui.pane.BPane;

public class CuriumPaneTheme extends CuriumWidgetTheme implements PaneTheme
{
  public void paintBackground(Graphics g, BPane pane)
  {
    if (pane != null)
    {
      String className = pane.getClass().getName();
      // The match is on the class name suffix, so a class with that name in any package qualifies;
      // a null pane paints nothing.
      if (className.endsWith("BPathBar"))
      {
        g.setBrush(background);
        g.fillRect(0, 0, pane.getWidth() - 1, pane.getHeight() - 1);
      }
    }
  }
    
  public BBrush getTitleBackground(BPane pane)
  {
    return getControlShadow();
  }

  private BBrush background = BBrush.make("#a4a098");
}
