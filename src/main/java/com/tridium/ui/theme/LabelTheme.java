package com.tridium.ui.theme;

import javax.baja.gx.BImage;
import javax.baja.ui.BLabel;

/**
 * LabelTheme defines the theme API for labels.
 */
public interface LabelTheme
  extends WidgetTheme
{

  /**
   * Get the default icon to be painted on the label or null.
   */
  public BImage getIcon(BLabel label);

}
