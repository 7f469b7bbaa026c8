package com.tridium.ui.theme;

/**
 * RadioButtonTheme defines the theme API for radio buttons.
 */
public interface RadioButtonTheme
  extends ToggleButtonTheme
{

}
