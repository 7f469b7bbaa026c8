/*
 * Overrides the widget theme so that path bars use a fixed grey background, a black shadow and
 * white text. The colors are the same whether or not a widget is passed. The progress brush is
 * BBrush.NULL. The grey is the same color CuriumPaneTheme fills behind path bars.
 */
package com.tridium.ui.theme.curium;

import com.tridium.ui.theme.PathBarTheme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.ui.style.IStylable;

public class CuriumPathBarTheme extends CuriumWidgetTheme implements PathBarTheme
{
  @Override public BBrush getControlBackground()
  {
    return background;
  }
    
  @Override public BBrush getControlShadow()
  {
    return shadow;
  }

  @Override public BBrush getTextBrush()
  {
    return textBrush;
  }

  @Override public BBrush getControlBackground(IStylable widget)
  {
    return background;
  }
    
  @Override public BBrush getControlShadow(IStylable widget)
  {
    return shadow;
  }

  @Override public BBrush getTextBrush(IStylable widget)
  {
    return textBrush;
  }

  @Override
  public BBrush getProgressBrush(IStylable widget)
  {
    return BBrush.NULL;
  }

  /**
   * These are instance fields, so each theme instance builds its own brushes.
   */
  private BBrush textBrush = BColor.white.toBrush();
  private BBrush background = BBrush.make("#a4a098");
  private BBrush shadow = BBrush.make("#000");
}
