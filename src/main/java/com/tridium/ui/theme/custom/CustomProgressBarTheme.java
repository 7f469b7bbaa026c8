/*
 * Maps window colours onto control colours for progress bars. When asked for a window background
 * or foreground, it returns the control background and text brush under the "progress-bar" style.
 * Both the plain and per-stylable forms follow the same mapping.
 */
package com.tridium.ui.theme.custom;

import com.tridium.ui.theme.ProgressBarTheme;

import javax.baja.gx.BBrush;
import javax.baja.ui.style.IStylable;

/**
 * CustomProgressBarTheme
 */
public class CustomProgressBarTheme
    extends CustomWidgetTheme
    implements ProgressBarTheme
{
  
  @Override
  String getNSSSelector() { return "progress-bar"; }
  
  @Override
  public BBrush getWindowBackground()
  {
    return getControlBackground();
  }

  @Override
  public BBrush getWindowBackground(IStylable s)
  {
    return getControlBackground(s);
  }
  
  @Override
  public BBrush getWindowForeground()
  {
    return getTextBrush();
  }

  @Override
  public BBrush getWindowForeground(IStylable s)
  {
    return getTextBrush(s);
  }

  
}
