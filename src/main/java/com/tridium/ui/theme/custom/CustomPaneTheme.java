/*
 * Paints a pane's background only when the style sheet gives it a brush-valued background-color
 * under "pane".
 */
package com.tridium.ui.theme.custom;

import com.tridium.ui.theme.PaneTheme;

import javax.baja.gx.BBrush;
import javax.baja.gx.Graphics;
import javax.baja.ui.pane.BPane;

/**
 * CustomPaneTheme
 */
public class CustomPaneTheme
    extends CustomWidgetTheme
    implements PaneTheme
{

  @Override
  String getNSSSelector()
  {
    return "pane";
  }
  
  @Override
  public void paintBackground(Graphics g, BPane p)
  {
    // If the value is missing or not a BBrush, nothing is painted and the pane's area is left as
    // it was.
    Object o = selectStrict(p, "background-color");
    if (o instanceof BBrush)
    {
      g.setBrush((BBrush)o);
      g.fillRect(0,0,p.getWidth(), p.getHeight());
    }
  }
}
