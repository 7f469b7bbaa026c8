/*
 * Paints a popup menu's frame as a raised box and gives it 3-pixel insets that keep items clear of
 * that border. The frame reports full opacity.
 */
package com.tridium.ui.theme.palladium;

import com.tridium.ui.theme.MenuTheme;

import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.ui.BMenu;

/**
 * PalladiumMenuTheme paints a popup menu.
 */
public class PalladiumMenuTheme extends PalladiumWidgetTheme implements MenuTheme
{

  public BInsets getInsets() { return insets; }

  public void paintBackground(Graphics g, BMenu m)
  {
    // Order matters: the outline goes first, then the fill inside it, then the highlight on the
    // top and left and the shadow on the bottom and right to make the raised bevel.
    g.setBrush(getControlForeground()); 
    g.strokeRect(0, 0, m.getWidth() - 1, m.getHeight() - 1);

    g.setBrush(getControlBackground()); 
    g.fillRect(1, 1, m.getWidth() - 2, m.getHeight() - 2);

    g.setBrush(getControlHighlight()); 
    g.strokeLine(1, 1, m.getWidth() - 3, 1);
    g.strokeLine(1, 1, 1, m.getHeight() - 3);

    g.setBrush(getControlShadow()); 
    g.strokeLine(m.getWidth() - 2, 1, m.getWidth() - 2, m.getHeight() - 2);
    g.strokeLine(1, m.getHeight() - 2, m.getWidth() - 2, m.getHeight() - 2);
  }
  
  public float getFrameOpacity()
  {
    return 1;
  }

  static BInsets insets = BInsets.make(3, 3, 3, 3);
}
