package com.tridium.ui.theme;

/**
 * ButtonTheme defines the theme API for buttons.
 */
public interface ButtonTheme
  extends AbstractButtonTheme
{
}
