/*
 * Supplies the band brush for grid panes. It returns the pane's own brush when that brush is set
 * and not null, and otherwise a mid-grey default that is built once.
 */
package com.tridium.ui.theme.curium;

import com.tridium.ui.theme.GridPaneTheme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.ui.pane.BGridPane;

public class CuriumGridPaneTheme
  extends CuriumWidgetTheme
  implements GridPaneTheme
{

  public BBrush getBandBrush(BGridPane pane)
  {
    BBrush bandBrush = pane.getBandBrush();
    if (bandBrush != null && !bandBrush.isNull()) return bandBrush;
    return DEFAULT_BAND_BRUSH;
  }

  private static final BBrush DEFAULT_BAND_BRUSH =
    BColor.make(190, 190, 190).toBrush();

}
