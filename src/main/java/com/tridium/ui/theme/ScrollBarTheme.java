package com.tridium.ui.theme;

import javax.baja.gx.Graphics;
import javax.baja.gx.RectGeom;
import javax.baja.ui.BScrollBar;

/**
 * ScrollBarTheme defines the defaults for Brush, Font, etc.
 */
public interface ScrollBarTheme
  extends WidgetTheme
{

////////////////////////////////////////////////////////////////
// Behavior
////////////////////////////////////////////////////////////////

  /**
   * Get the width of the scroll bar for the cross axis.  For example
   * if a scroll bar is horizontal, the width is the height if when
   * it is vertical, this method returns the "scroll bar width".
   */
  public double getFixedWidth();

  /**
   * Paint a button.
   */
  public void paintButton(Graphics g, BScrollBar sb, RectGeom rect, int direction, boolean pushed);

  /**
   * Paint the track bar.
   */
  public void paintTrack(Graphics g, BScrollBar sb, RectGeom rect);

  /**
   * Paint the slider thumb.
   */
  public void paintThumb(Graphics g, BScrollBar sb, RectGeom rect);

////////////////////////////////////////////////////////////////
// Constants
////////////////////////////////////////////////////////////////

  public static final int UP    = 0;
  public static final int DOWN  = 1;
  public static final int LEFT  = 2;
  public static final int RIGHT = 3;
}
