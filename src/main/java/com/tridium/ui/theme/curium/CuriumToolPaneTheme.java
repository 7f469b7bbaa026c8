/*
 * Tool pane header styling: a bold header font and white text whether armed or not. The background
 * switches from the control shadow to the selection background while the pane is armed.
 */
package com.tridium.ui.theme.curium;

import com.tridium.ui.theme.ToolPaneTheme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.ui.style.IStylable;

/**
 * CuriumToolPaneTheme.
 *
 */
public class CuriumToolPaneTheme extends CuriumPaneTheme
  implements ToolPaneTheme
{

  @Override
  public BFont getHeaderFont(IStylable pane, boolean armed)
  {
    return getBoldText();
  }

  @Override
  public BBrush getForeground(IStylable pane, boolean armed)
  {
    return textBrush;
  }

  @Override
  public BBrush getBackground(IStylable pane, boolean armed)
  {
    return armed ? getSelectionBackground() : getControlShadow();
  }

  /**
   * Static, so one white brush is shared by all instances.
   */
  private static BBrush textBrush = BColor.white.toBrush();

}
