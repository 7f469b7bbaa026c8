package com.tridium.ui.theme;

/**
 * ProgressBarTheme defines the theme API for progress bars.
 */
public interface ProgressBarTheme
    extends WidgetTheme
{

}
