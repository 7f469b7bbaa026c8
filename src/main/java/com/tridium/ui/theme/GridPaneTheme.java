package com.tridium.ui.theme;

import javax.baja.gx.BBrush;
import javax.baja.ui.pane.BGridPane;

/**
 * GridPaneTheme is used to support alternating row colors.
 */
public interface GridPaneTheme
  extends WidgetTheme
{

  /**
   * Get the brush for the band areas.
   */
  public BBrush getBandBrush(BGridPane grid);

}
