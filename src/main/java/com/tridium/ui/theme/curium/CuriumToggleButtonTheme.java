/*
 * Toggle button styling. A selected button with no background of its own is filled with the
 * auxiliary control brush. While a menu press is active on an unselected button, the pressed
 * offset is dropped.
 */
package com.tridium.ui.theme.curium;

import com.tridium.ui.theme.ToggleButtonTheme;

import javax.baja.gx.BBrush;
import javax.baja.gx.Point;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BToggleButton;

/**
 * CuriumToggleButtonTheme.
 */
public class CuriumToggleButtonTheme extends CuriumAbstractButtonTheme
  implements ToggleButtonTheme
{

  public Point getDepressedOffset(BAbstractButton button)
  {
    // The cast to BToggleButton is reached only when isMenuPressed is true, because of
    // short-circuit evaluation.
    return button.isMenuPressed() && !((BToggleButton)button).isSelected() ? noOffset : pressedOffset;
  }

  @Override
  protected BBrush getBackground(BAbstractButton b, boolean isDepressed, boolean isSelected)
  {
    if (isSelected && b.getBackground().isNull())
    {
      return getControlAuxiliary();
    }
    else
    {
      return super.getBackground(b, isDepressed, isSelected);
    }
  }

}
