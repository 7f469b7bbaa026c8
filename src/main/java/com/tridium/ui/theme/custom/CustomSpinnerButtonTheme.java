/*
 * Paints the small up and down arrows of a stacked spinner button pair, and decides when a
 * button's label shifts by one pixel to look pressed. `paintArrows` translates the graphics by a
 * button's label offset only while that button is pressed, and undoes the translation afterwards.
 * This keeps the second arrow and later painting unaffected. The down arrow is drawn in the same
 * coordinate space as the up arrow, shifted down by the up button's height.
 */
package com.tridium.ui.theme.custom;

import com.tridium.ui.theme.SpinnerButtonTheme;
import com.tridium.ui.theme.custom.nss.NSS;

import javax.baja.gx.Graphics;
import javax.baja.gx.IPoint;
import javax.baja.gx.Point;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BToggleButton;

public class CustomSpinnerButtonTheme extends CustomWidgetTheme
  implements SpinnerButtonTheme
{

  public CustomSpinnerButtonTheme()
  {
    NSS nss = getNSS();
    // Registers `spinnerWidth` against the "button spinner width" entry, with "13" as its
    // fallback.
    regFallbackValue(nss, "spinnerWidth", "button spinner width", "13");
  }
  
  @Override
  String getNSSSelector()
  {
    return "button spinner";
  }
  
  public double getSpinnerWidth() { return spinnerWidth; }
  
  public void setSpinnerWidth(double sw) { spinnerWidth = sw; }

  public boolean isStacked() { return true; }

  public IPoint getLabelOffset(BAbstractButton b)
  {
    BAbstractButton.MenuController c = b.getMenuController();
    // A pressed menu part that is not a distinct region counts as pressing the whole button.
    if (c!=null && !c.isMenuDistinct() && b.isMenuPressed() )
      return pressedOffset;
    // A press only shows while the mouse is still over the button; a toggle button shows as
    // pressed while it is selected.
    if (b.isPressed() && b.isMouseOver())
      return pressedOffset;
    else if (b instanceof BToggleButton && ((BToggleButton)b).isSelected())
      return pressedOffset;
    else
      return noOffset;
  }
  
  public void paintArrows(Graphics g, BAbstractButton up, BAbstractButton down,
    boolean buttonPressedUp, boolean buttonPressedDown)
  {
    IPoint offset = getLabelOffset(up);
    if (buttonPressedUp) g.translate(offset.x(), offset.y());
    
    // up
    double yOffset = 0;
    int width = (int)up.getWidth(), height = (int)up.getHeight();
    int centerX = width/2 + 1, centerY = height/2 + 1;
    // With enough height, the arrow has three rows, 1, 3 and 5 pixels wide; otherwise it has two.
    // Example: height 13 gives centerY = 7 and 8 < 10, so the rows are at 6, 7 and 8. Height 9
    // gives centerY = 5 and 6 < 6 fails, so two rows are drawn.
    if (centerY + 1 < height - 3)
    {
      g.strokeLine(centerX + 0, centerY - 1 + yOffset,
                     centerX + 0, centerY - 1 + yOffset);
      g.strokeLine(centerX -1, centerY + 0 + yOffset,
                     centerX + 1, centerY + 0 + yOffset);
      g.strokeLine(centerX - 2, centerY + 1 + yOffset,
                     centerX + 2, centerY + 1 + yOffset);
    }
    else
    {
      g.strokeLine(centerX + 0, centerY - 1 + yOffset,
                     centerX + 0, centerY - 1 + yOffset);
      g.strokeLine(centerX -1, centerY + 0 + yOffset,
                     centerX + 1, centerY + 0 + yOffset);
    }

    // Undoes the translation before the down arrow is painted.
    if (buttonPressedUp) g.translate(-offset.x(), -offset.y());

    offset = getLabelOffset(down);
    if (buttonPressedDown) g.translate(offset.x(), offset.y());
    
    // down
    yOffset = up.getHeight()-1;
    width = (int)down.getWidth();
    height = (int)down.getHeight();
    centerX = width/2 + 1; 
    centerY = height/2 + 1;
    if (centerY + 1 < height - 3)
    {
      // The down arrow is inverted: the wide row is at centerY-1, narrowing to one pixel at
      // centerY+1.
      g.strokeLine(centerX + 0, centerY + 1 + yOffset,
                     centerX + 0, centerY + 1 + yOffset);
      g.strokeLine(centerX -1, centerY + 0 + yOffset,
                     centerX + 1, centerY + 0 + yOffset);
      g.strokeLine(centerX - 2, centerY - 1 + yOffset,
                     centerX + 2, centerY - 1 + yOffset);
    }
    else
    {
      // The short form is a 3-pixel row above a single pixel.
      g.strokeLine(centerX + 0, centerY + 0 + yOffset,
                     centerX + 0, centerY + 0 + yOffset);
      g.strokeLine(centerX -1, centerY - 1 + yOffset,
                     centerX + 1, centerY - 1 + yOffset);
    }
    
    if (buttonPressedDown) g.translate(-offset.x(), -offset.y());
  }
  
  /**
   * Shared by all instances and returned directly from `getLabelOffset`.
   */
  static Point noOffset = new Point(0,0);
  static Point pressedOffset = new Point(1,1);

  private double spinnerWidth;
  
}
