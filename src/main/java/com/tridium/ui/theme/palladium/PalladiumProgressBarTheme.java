/*
 * Paints progress bars with one fixed blue-gray foreground, returned by both window-foreground
 * lookups whatever stylable is passed.
 */
package com.tridium.ui.theme.palladium;

import com.tridium.ui.theme.ProgressBarTheme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.ui.style.IStylable;

/**
 * PalladiumProgressBarTheme paints a ProgressBar.
 */
public class PalladiumProgressBarTheme extends PalladiumWidgetTheme implements ProgressBarTheme
{
  private static final BBrush PROGRESS_BAR = BColor.make(0x666699).toBrush();

  public BBrush getWindowForeground(IStylable stylable) { return PROGRESS_BAR; }
  public BBrush getWindowForeground()                   { return PROGRESS_BAR; }
}
