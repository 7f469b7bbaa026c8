package com.tridium.ui.theme;

import javax.baja.gx.BBrush;
import javax.baja.ui.style.IStylable;

/**
 * PathBarTheme defines the theme API for path bars.
 */
public interface PathBarTheme
  extends WidgetTheme
{

  /**
   * Get the progress bar fill color
   */
  public BBrush getProgressBrush(IStylable pathBar);

}
