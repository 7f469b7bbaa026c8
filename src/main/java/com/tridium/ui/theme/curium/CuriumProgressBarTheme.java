/*
 * Returns one fixed color brush as the window foreground, with or without a widget argument.
 */
package com.tridium.ui.theme.curium;

import com.tridium.ui.theme.ProgressBarTheme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.ui.style.IStylable;

public class CuriumProgressBarTheme extends CuriumWidgetTheme implements ProgressBarTheme
{
  public BBrush getWindowForeground()
  {
    return PROGRESS_BAR;
  }

  public BBrush getWindowForeground(IStylable widget)
  {
    return PROGRESS_BAR;
  }

  /**
   * The shifts pack red 102, green 102 and blue 153 into 0xRRGGBB, giving 0x666699.
   */
  private static final BBrush PROGRESS_BAR = BColor.make(102 << 16 | 102 << 8 | 153).toBrush();
}
