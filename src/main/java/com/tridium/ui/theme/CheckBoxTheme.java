package com.tridium.ui.theme;

/**
 * CheckBoxTheme defines the theme API for check boxes.
 */
public interface CheckBoxTheme
  extends ToggleButtonTheme
{

  /**
   * Get the size of the check box.
   */
  public int getCheckBoxSize();

}
