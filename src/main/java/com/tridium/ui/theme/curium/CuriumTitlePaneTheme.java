/*
 * Title pane styling on the shared Curium palette: the bar is filled with the control shadow brush
 * and its text is bold and painted with a white brush held by each instance.
 */
package com.tridium.ui.theme.curium;

import com.tridium.ui.theme.TitlePaneTheme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.ui.style.IStylable;

/**
 * CuriumTitlePaneTheme.
 */
public class CuriumTitlePaneTheme extends CuriumPaneTheme implements TitlePaneTheme
{

  public BBrush getControlBackground(IStylable pane)
  {
    return getControlShadow();
  }

  public BFont getTextFont(IStylable pane)
  {
    return getBoldText();
  }
  
  public BBrush getTextBrush(IStylable pane)
  {
    return textBrush;
  }

  private BBrush textBrush = BColor.white.toBrush();
}
