/*
 * Supplies the band brush for grid panes, looking it up under the "pane grid-pane" style selector.
 */
package com.tridium.ui.theme.custom;

import com.tridium.ui.theme.GridPaneTheme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.ui.pane.BGridPane;

/**
 * CustomGridPaneTheme
 */
public class CustomGridPaneTheme
    extends CustomWidgetTheme
    implements GridPaneTheme
{

  @Override
  public String getNSSSelector()
  {
    return "pane grid-pane";
  }

  @Override
  public BBrush getBandBrush(BGridPane pane)
  {
    // The pane's own brush wins. Next comes the style sheet's band-color, then a fixed gray
    // (190,190,190). A null or null-valued brush at either step moves on to the next source.
    BBrush brush = pane.getBandBrush();
    if (brush == null || brush.isNull())
    {
      brush = (BBrush)select(pane, "band-color");
      if (brush == null || brush.isNull())
        brush = DEFAULT_BAND_BRUSH;
    }
    return brush;
  }

  /////////////////////////////////////////////////////////////////
  // Attributes
  /////////////////////////////////////////////////////////////////

  // default brushes
  private static final BBrush DEFAULT_BAND_BRUSH =
    BColor.make(190,190,190).toBrush();

}
