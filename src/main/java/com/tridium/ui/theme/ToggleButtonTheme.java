package com.tridium.ui.theme;

/**
 * BToggleButtonTheme defines the theme to used by instances of 
 * BToggleButton and BToggleLabel.  They both look identical except for
 * the border.  They have a shiny pressed look.  In a non toggled state
 * they are raised with an etched border and being toggled causes them to 
 * go to a pressed look - lowered with a lowered border.
 */

public interface ToggleButtonTheme
  extends AbstractButtonTheme
{
}
