/*
 * Paints a separator as two one-pixel lines near its centre, a shadow line followed by a highlight
 * line one pixel further on, and reports a thickness that is wider inside menus and toolbars than
 * elsewhere.
 */
package com.tridium.ui.theme.palladium;

import com.tridium.ui.theme.SeparatorTheme;

import javax.baja.gx.Graphics;
import javax.baja.ui.BMenu;
import javax.baja.ui.BSeparator;
import javax.baja.ui.BToolBar;
import javax.baja.ui.enums.BOrientation;

/**
 * PalladiumSeparatorTheme implements a separator theme to 
 * be used with the palladium look and feel for BSeparator.
 *
 */
public class PalladiumSeparatorTheme extends PalladiumWidgetTheme
  implements SeparatorTheme
{
  /**
   * Only the direct parent is tested, so the 8-pixel gap applies just to separators placed
   * straight into a menu or toolbar.
   */
  public double getFixedWidth(BSeparator sep)
  {
    if (sep.getParent() instanceof BMenu ||
        sep.getParent() instanceof BToolBar)
    {
      return 8.0; 
    }

    return 2.0;
  }

  public void paintSeparator(Graphics g, BSeparator sep)
  {
    double w = sep.getWidth();
    double h = sep.getHeight();
    // With thickness 2 the lines land at 0 and 1, and with 8 they land at 3 and 4.
    double x = w / 2 - 1;
    double y = h / 2 - 1;
    
    if (sep.getOrientation() == BOrientation.horizontal)
    {
      g.setBrush(getControlShadow());
      g.strokeLine(0, y, w, y);
      g.setBrush(getControlHighlight());
      g.strokeLine(0, y + 1, w, y + 1);
    }
    else
    {
      g.setBrush(getControlShadow());
      g.strokeLine(x, 0, x, h);
      g.setBrush(getControlHighlight());
      g.strokeLine(x + 1, 0, x + 1, h);
    }
  }  
}
