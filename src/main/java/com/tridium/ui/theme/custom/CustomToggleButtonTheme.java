/*
 * Toggle-button theme that keeps a selected button looking pressed, and paints it with the
 * selection background when the button has no background of its own.
 */
package com.tridium.ui.theme.custom;

import com.tridium.ui.theme.ToggleButtonTheme;

import javax.baja.gx.BBrush;
import javax.baja.gx.Point;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BToggleButton;

/**
 * CustomToggleButtonTheme
 *
 */

public class CustomToggleButtonTheme extends CustomAbstractButtonTheme implements ToggleButtonTheme
{

  ////////////////////////////////////////////////////////////////
  // ToggleButtonTheme interface
  ////////////////////////////////////////////////////////////////

  public Point getDepressedOffset(BAbstractButton ab)
  {
    // Only a menu-pressed, unselected button gets no offset; the cast is reached only when the
    // button is menu-pressed, and then it needs a BToggleButton.
    if (ab.isMenuPressed() && !((BToggleButton)ab).isSelected())
      return noOffset;
    else
      return pressedOffset;
  }

  protected BBrush getBackground(BAbstractButton wt, boolean isDepressed, boolean isSelected)
  {
    // a selected toggle button without its own background uses the selection background
    if (isSelected && wt.getBackground().isNull())
    {
      return getSelectionBackground(wt);
    }
    else
    {
      return super.getBackground(wt, isDepressed, isSelected);
    }
  }
}
