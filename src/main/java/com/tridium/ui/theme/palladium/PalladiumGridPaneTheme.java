/*
 * Supplies a grid pane's band brush: the pane's own brush when one is set, otherwise a shared
 * mid-gray default.
 */
package com.tridium.ui.theme.palladium;

import com.tridium.ui.theme.GridPaneTheme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.ui.pane.BGridPane;

public class PalladiumGridPaneTheme extends PalladiumWidgetTheme implements GridPaneTheme
{
  public BBrush getBandBrush(BGridPane gridPane)
  {
    BBrush brush = gridPane.getBandBrush();  
    // A null brush and one whose isNull is true both fall back to the default.
    return((brush == null || brush.isNull()) ? DEFAULT_BAND_BRUSH : brush);
  }
  private static final BBrush DEFAULT_BAND_BRUSH = BColor.make(0xbe, 0xbe, 0xbe).toBrush();
}
