/*
 * Draws the up and down arrows of a stacked spinner button pair, and chooses the one-pixel shift
 * that makes a button look pushed in. paintArrows asks getLabelOffset for each button's shift and
 * applies it with a translate. It reverses each translate before going on, so the graphics origin
 * is the same after the call as before.
 */
package com.tridium.ui.theme.palladium;

import com.tridium.ui.theme.SpinnerButtonTheme;

import javax.baja.gx.Graphics;
import javax.baja.gx.IPoint;
import javax.baja.gx.Point;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BToggleButton;

/**
 * PalladiumSpinnerButtonTheme implements the SpinnerButtonTheme
 * interface for the palladium look and feel.
 *
 */
public class PalladiumSpinnerButtonTheme extends PalladiumWidgetTheme
  implements SpinnerButtonTheme
{
  public double  getSpinnerWidth()  { return SPINNER_WIDTH; }
  public boolean isStacked()        { return true; }
  
  /**
   * Gives (1,1) when a menu that is not drawn separately is pressed, when the button is pressed
   * with the mouse still over it, or when the button is a selected toggle. Otherwise it gives
   * (0,0), so dragging off a pressed button shows it raised.
   */
  public IPoint getLabelOffset(BAbstractButton b)
  {
    BAbstractButton.MenuController c = b.getMenuController();
    if (c != null && !c.isMenuDistinct() && b.isMenuPressed())
      return pressedOffset;
    else if (b.isPressed() && b.isMouseOver())
      return pressedOffset;
    else if (b instanceof BToggleButton && ((BToggleButton)b).isSelected())
      return pressedOffset;
    else
      return noOffset;
  }

  public void paintArrows(Graphics g, BAbstractButton up, BAbstractButton down, boolean translateUp, boolean translateDown)
  {
    IPoint offset = getLabelOffset(up);
    if (translateUp)
      g.translate(offset.x(), offset.y());
    
    int width  = (int)up.getWidth();
    int height = (int)up.getHeight();
    // With width 13 and height 9, ix is 7 and iy is 5. Since 6 < 6 fails, the two-row arrow is
    // drawn; a height of 11 gives iy 6 and 7 < 8, so the three-row arrow is drawn.
    int ix     = width/2+1;
    int iy     = height/2+1;

    if (iy+1 < height-3)
    {
      // big arrow
      g.strokeLine(ix+0, iy-1, ix+0, iy-1);
      g.strokeLine(ix-1, iy+0, ix+1, iy+0);
      g.strokeLine(ix-2, iy+1, ix+2, iy+1);
    }
    else
    {
      // small arrow
      g.strokeLine(ix+0, iy-1, ix+0, iy-1);
      g.strokeLine(ix-1, iy+0, ix+1, iy+0);
    }
    if (translateUp)
      g.translate(-offset.x(), -offset.y());

    offset = getLabelOffset(down);
    if (translateDown)
      g.translate(offset.x(), offset.y());

    // The down arrow is drawn in the up button's coordinates, shifted down by up's height less
    // one. Its rows are mirrored, widest first, so that it points down.
    double yOffset = up.getHeight() - 1;
    width  = (int)down.getWidth();
    height = (int)down.getHeight();
    ix = width/2+1;
    iy = height/2+1;
    
    if (iy+1 < height-3)
    {
      // big arrow
      g.strokeLine(ix+0, iy+1+yOffset, ix+0, iy+1+yOffset);
      g.strokeLine(ix-1, iy+0+yOffset, ix+1, iy+0+yOffset);
      g.strokeLine(ix-2, iy-1+yOffset, ix+2, iy-1+yOffset);
    }
    else
    {
      // small arrow
      g.strokeLine(ix+0, iy+0+yOffset, ix+0, iy+0+yOffset);
      g.strokeLine(ix-1, iy-1+yOffset, ix+1, iy-1+yOffset);
    }
    if (translateDown)
      g.translate(-offset.x(), -offset.y());
  }
  
  /**
   * These points are shared static instances that getLabelOffset returns directly to every caller.
   */
  static Point noOffset = new Point(0, 0);
  static Point pressedOffset = new Point(1, 1);
  
  private static final double SPINNER_WIDTH = 13;
}
