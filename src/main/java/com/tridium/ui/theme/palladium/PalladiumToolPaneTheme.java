/*
 * Gives tool pane headers bold text in one white brush on a background that switches with the
 * armed flag.
 */
package com.tridium.ui.theme.palladium;

import com.tridium.ui.theme.ToolPaneTheme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.ui.style.IStylable;

public class PalladiumToolPaneTheme
  extends PalladiumPaneTheme
  implements ToolPaneTheme

{
  /////////////////////////////////////////////////////////////////
  // ToolPaneTheme
  /////////////////////////////////////////////////////////////////

  public BFont getHeaderFont(IStylable pane, boolean armed)       { return getBoldText(); }

  public BBrush getForeground(IStylable pane, boolean armed)
  {
    return textBrush;
  }

  public BBrush getBackground(IStylable pane, boolean armed)
  {
    // Armed headers take the selection background, and others take controlShadow.
    return armed ? getSelectionBackground() : getControlShadow();
  }


  /**
   * A static brush shared by all instances, returned whatever the armed state.
   */
  private static BBrush textBrush       = BColor.white.toBrush();

}
