/*
 * Styles title panes by reusing the base widget palette: a controlShadow background with white
 * bold text.
 */
package com.tridium.ui.theme.palladium;

import com.tridium.ui.theme.TitlePaneTheme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.ui.style.IStylable;

public class PalladiumTitlePaneTheme
  extends PalladiumPaneTheme
  implements TitlePaneTheme

{
  /////////////////////////////////////////////////////////////////
  // PalladiumTitlePaneTheme
  /////////////////////////////////////////////////////////////////

  private BBrush textBrush =  BColor.white.toBrush();
   /////////////////////////////////////////////////////////////////
  // TitlePaneTheme
  /////////////////////////////////////////////////////////////////
  
 public BBrush getControlBackground(IStylable pane) { return getControlShadow(); }
 public BFont getTextFont(IStylable pane) { return getBoldText(); }
 /**
  * This single white brush is returned for every pane.
  */
 public BBrush getTextBrush(IStylable pane) { return textBrush; }
}
