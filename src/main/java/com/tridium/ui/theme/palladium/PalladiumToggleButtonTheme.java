package com.tridium.ui.theme.palladium;

import com.tridium.ui.theme.ToggleButtonTheme;

import javax.baja.gx.BBrush;
import javax.baja.gx.Point;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BToggleButton;

public class PalladiumToggleButtonTheme extends PalladiumAbstractButtonTheme implements ToggleButtonTheme
{

////////////////////////////////////////////////////////////////
// ToggleButton Theme
////////////////////////////////////////////////////////////////

  /** 
   * Return how much to offset the contents when the button is 
   * pressed.  A menu pressed toggle that is not selected does
   * not move; all others are offset like a pressed button.
   */
  public Point getDepressedOffset(BAbstractButton b)
  {
    if ( b.isMenuPressed() && !((BToggleButton)b).isSelected())
      return noOffset; // raised unselected don't move, ie dont push in or out
    else
      return pressedOffset; // all others move down, ie push in or out
  }

  protected BBrush getBackground(BAbstractButton b, boolean isDepressed, boolean isSelected)
  {
    // use getControlAuxiliary so that selected is visually different
    // from depressed
    if (isSelected && b.getBackground().isNull())
      return getControlAuxiliary();
    return super.getBackground(b, isDepressed, isSelected);
  }
  
}
