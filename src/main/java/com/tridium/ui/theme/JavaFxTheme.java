/*
 * Default JavaFX settings that switch the feature off: isEnabled returns false, the radii and
 * shadow widths are zero, and the shadow brush is BBrush.DEFAULT. Each widget overload ignores its
 * widget and returns the same value as its no-argument form.
 */
package com.tridium.ui.theme;

import javax.baja.gx.BBrush;
import javax.baja.ui.style.IStylable;

/**
 * JavaFxTheme defines JavaFX specific theme settings.
 */
public interface JavaFxTheme
  extends WidgetTheme
{

  public default boolean isEnabled()
  {
    return false;
  }

  public default boolean shouldHideNonessentialIcons()
  {
    return false;
  }

  public default double getBorderRadius()
  {
    return 0.0;
  }

  public default double getBorderRadius(IStylable widget)
  {
    return 0.0;
  }

  public default BBrush getDropShadow()
  {
    return BBrush.DEFAULT;
  }

  public default BBrush getDropShadow(IStylable widget)
  {
    return BBrush.DEFAULT;
  }

  public default double getDropShadowWidth()
  {
    return 0.0;
  }

  public default double getDropShadowWidth(IStylable widget)
  {
    return 0.0;
  }
}
