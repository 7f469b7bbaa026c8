package com.tridium.ui.theme;

import javax.baja.gx.Graphics;
import javax.baja.gx.RectGeom;
import javax.baja.ui.BSlider;

/**
 * SliderTheme defines the theme API for sliders.
 */
public interface SliderTheme
  extends WidgetTheme
{

////////////////////////////////////////////////////////////////
// Behavior
////////////////////////////////////////////////////////////////

  /**
   * Get the width of the slider for the cross axis.  For example
   * if a slider is horizontal, the width is the height if when
   * it is vertical, this method returns the "slider width".
   */
  public double getFixedWidth(BSlider slider);

  /**
   * Get the width of the thumb get the widget.
   */
  public double getThumbWidth(BSlider slider);

  /**
   * Paint the track bar.
   */
  public void paintTrack(Graphics g, BSlider slider, RectGeom rect);

  /**
   * Paint the slider thumb.
   */
  public void paintThumb(Graphics g, BSlider slider, RectGeom rect);
}
