/*
 * Adds a default-button frame to Palladium button painting by overriding the base hook that
 * paintBackground calls last.
 */
package com.tridium.ui.theme.palladium;

import com.tridium.ui.theme.ButtonTheme;

import javax.baja.gx.BColor;
import javax.baja.gx.Graphics;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BButton;

public class PalladiumButtonTheme 
  extends PalladiumAbstractButtonTheme
  implements ButtonTheme
{
  protected void paintDefaultBorder(Graphics g, BAbstractButton b, boolean isDepressed)
  { 
    // The cast assumes this theme is only used for BButton instances.
    BButton button = (BButton) b;
    if (button.isDefaultButton() && b.isEnabled())
    {
      double w = b.getWidth();
      double h = b.getHeight();
      g.setBrush(BColor.black);
      // Two nested black rectangles mark the default button. Inside them, a bevel at inset 2 has
      // its top-left edge switch to shadow when the button is depressed.
      g.strokeRect(0, 0, w-1, h-1);
      g.strokeRect(1, 1, w-3, h-3);
      
      // recessed border
      if (isDepressed)
        g.setBrush(getControlShadow());
      else
        g.setBrush(getControlHighlight());
      g.strokeLine(2, 2, w-4, 2);
      g.strokeLine(2, 2, 2, h-4);
      g.setBrush(getControlShadow());
      g.strokeLine(w-3, 2, w-3, h-3);
      g.strokeLine(2, h-3, w-3, h-3);
    }
  }   
}
