/*
 * Overrides the control background, shadow and text brushes for path bars with fixed values: white
 * text, the same gray the pane theme uses, a black shadow, and BBrush.NULL as the progress brush.
 * The plain and stylable variants return identical values.
 */
package com.tridium.ui.theme.palladium;

import com.tridium.ui.theme.PathBarTheme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.ui.style.IStylable;

/**
 * PalladiumPathBarTheme is responsible for painting a PathBar.
 */
public class PalladiumPathBarTheme extends PalladiumWidgetTheme implements PathBarTheme
{
  private BBrush textBrush = BColor.white.toBrush();
  private BBrush background = BBrush.make("#a4a098");
  private BBrush shadow = BBrush.make("#000");

  public BBrush getControlBackground() { return background; }
  public BBrush getControlShadow()     { return shadow; }
  public BBrush getTextBrush()         { return textBrush; }

  public BBrush getControlBackground(IStylable stylable) { return background; }
  public BBrush getControlShadow(IStylable stylable)     { return shadow; }
  public BBrush getTextBrush(IStylable stylable)         { return textBrush; }
  public BBrush getProgressBrush(IStylable stylable)     { return BBrush.NULL; }

}
