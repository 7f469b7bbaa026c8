/*
 * A JavaFX theme that inherits everything from the Palladium widget theme.
 */
package com.tridium.ui.theme.palladium;

import com.tridium.ui.theme.JavaFxTheme;

public class PalladiumJavaFxTheme extends PalladiumWidgetTheme implements JavaFxTheme
{
}
