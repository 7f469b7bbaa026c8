package com.tridium.ui.theme.curium;

import com.tridium.ui.theme.JavaFxTheme;

/**
 * Declares the JavaFX theme, taking all of its behaviour from CuriumWidgetTheme.
 */
public class CuriumJavaFxTheme
  extends CuriumWidgetTheme
  implements JavaFxTheme
{
}
