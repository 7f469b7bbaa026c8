/*
 * Adds a default-button frame to the shared button painting. The inherited paintBackground calls
 * paintDefaultBorder last, so this frame is drawn over the edges that were already painted.
 */
package com.tridium.ui.theme.curium;

import com.tridium.ui.theme.ButtonTheme;

import javax.baja.gx.BColor;
import javax.baja.gx.Graphics;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BButton;

public class CuriumButtonTheme
  extends CuriumAbstractButtonTheme
  implements ButtonTheme
{

  /**
   * Paints an outside border for the button if it is a default button.
   */

  protected void paintDefaultBorder(Graphics g, BAbstractButton b, boolean isDepressed)
  {
    BButton button = (BButton) b;

    if ( button.isDefaultButton() && b.isEnabled() )
    {
      double w = b.getWidth();
      double h = b.getHeight();
      // Two black rectangles form a double outline. Inside them, at inset 2, a bevel is drawn
      // whose top-left edge turns to shadow while the button is pressed.
      g.setBrush( BColor.black );
      g.strokeRect( 0, 0, w-1, h-1 );
      g.strokeRect( 1, 1, w-3, h-3 );

      if (isDepressed)
      {
        g.setBrush ( getControlShadow() );
      }
      else
      {
        g.setBrush ( getControlHighlight() );
      }
      g.strokeLine ( 2, 2, w-4, 2 );
      g.strokeLine ( 2, 2, 2, h-4 );

      g.setBrush (  getControlShadow() );
      g.strokeLine( w-3, 2, w-3, h-3);
      g.strokeLine( 2, h-3, w-3, h-3);
    }

  }

}
