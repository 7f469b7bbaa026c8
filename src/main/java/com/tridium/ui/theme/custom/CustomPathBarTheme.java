/*
 * Supplies the path bar's progress colour from the "progress-color" style key, resolved for the
 * given stylable.
 */
package com.tridium.ui.theme.custom;

import com.tridium.ui.theme.PathBarTheme;

import javax.baja.gx.BBrush;
import javax.baja.ui.style.IStylable;

/**
 * CustomPathBarTheme
 */
public class CustomPathBarTheme
    extends CustomWidgetTheme
    implements PathBarTheme
{

  @Override
  String getNSSSelector()
  {
    return "path-bar";
  }
  
  @Override
  public BBrush getProgressBrush(IStylable s)
  {
    return (BBrush)select(s, "progress-color");
  }

}
