/*
 * Tool bar styling: a one-pixel inset on every side, a gap of 2, a scroll speed of 35, and a
 * background filled with the control background brush.
 */
package com.tridium.ui.theme.curium;

import com.tridium.ui.theme.ToolBarTheme;

import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.ui.BToolBar;

/**
 * CuriumToolBarTheme.
 */
public class CuriumToolBarTheme extends CuriumWidgetTheme
  implements ToolBarTheme
{

  @Override
  public BInsets getInsets()
  {
    return insets;
  }

  @Override
  public double getGap()
  {
    return 2;
  }

  @Override
  public double getScrollSpeed()
  {
    return 35;
  }

  @Override
  public void paintBackground(Graphics g, BToolBar m)
  {
    double w = m.getWidth();
    double h = m.getHeight();

    g.setBrush(getControlBackground());
    // The fill stops one pixel short of the right and bottom edges.
    g.fillRect(0, 0, w - 1, h - 1);
  }

  /**
   * Static and not final, so every tool bar theme instance shares this one object.
   */
  static BInsets insets = BInsets.make(1, 1, 1, 1);

}
