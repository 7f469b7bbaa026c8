/*
 * Gives each separator a fixed thickness that depends on whether its parent is a menu, a toolbar
 * or something else, with fallbacks of "8", "8" and "2". It paints the separator as adjacent
 * shadow and highlight lines, forming an etched groove near the middle of the widget.
 */
package com.tridium.ui.theme.custom;

import com.tridium.ui.theme.SeparatorTheme;
import com.tridium.ui.theme.custom.nss.NSS;

import javax.baja.gx.Graphics;
import javax.baja.ui.BMenu;
import javax.baja.ui.BSeparator;
import javax.baja.ui.BToolBar;
import javax.baja.ui.enums.BOrientation;

public class CustomSeparatorTheme extends CustomWidgetTheme
  implements SeparatorTheme
{

  public CustomSeparatorTheme()
  {
    NSS nss = getNSS();
    
    NSS separator = 
      nss.selectNode("separator");
    regFallbackValue(separator, "menuFixedWidth", "width-menu", "8");
    regFallbackValue(separator, "toolbarFixedWidth", "width-toolbar", "8");
    regFallbackValue(separator, "defaultFixedWidth", "width", "2");
  }
  
  @Override
  String getNSSSelector()
  {
    return "separator";
  }
  
  public double getMenuFixedWidth() { return menuFixedWidth; }

  public void setMenuFixedWidth(double mfw) { this.menuFixedWidth = mfw; }

  public double getToolbarFixedWidth() { return toolbarFixedWidth; }

  public void setToolbarFixedWidth(double tfw) { this.toolbarFixedWidth = tfw; }

  public double getDefaultFixedWidth() { return defaultFixedWidth; }

  public void setDefaultFixedWidth(double dfw) { this.defaultFixedWidth = dfw; }

  public double getFixedWidth(BSeparator sep)
  {
    // Only the direct parent is checked; a separator nested deeper inside a menu gets the default
    // width.
    if (sep.getParent() instanceof BMenu) return menuFixedWidth;
    else if (sep.getParent() instanceof BToolBar) return toolbarFixedWidth;
    else return defaultFixedWidth;
  }

  public void paintSeparator(Graphics g, BSeparator sep)
  {
    double w = sep.getWidth(), h = sep.getHeight();
    // Example: a horizontal separator 20 pixels tall gets y = 9, so the shadow line is at 9 and
    // the highlight at 10, straddling the centre.
    double x = w/2 - 1, y = h/2 - 1;

    if (sep.getOrientation() == BOrientation.horizontal)
    {
      g.setBrush(getControlShadow(sep));
      g.strokeLine(0, y, w, y);

      g.setBrush(getControlHighlight(sep));
      g.strokeLine(0, y+1, w, y+1);
    }
    else // vertical
    {
      g.setBrush(getControlShadow(sep));
      g.strokeLine(x, 0, x, h);

      g.setBrush(getControlHighlight(sep));
      g.strokeLine(x+1, 0, x+1, h);
    }
  }

  /**
   * Filled from the three style entries registered in the constructor.
   */
  private double menuFixedWidth, toolbarFixedWidth, defaultFixedWidth;

}
