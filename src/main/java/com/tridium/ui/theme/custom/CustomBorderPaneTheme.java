/*
 * Paints an etched border around a pane: each edge is a shadow line paired with a highlight line
 * one pixel away. The top edge can optionally leave a gap between xBreak1 and xBreak2. The border
 * width comes from an NSS fallback under "pane border-pane", with a default of 2.
 */
package com.tridium.ui.theme.custom;

import com.tridium.ui.theme.BorderPaneTheme;
import com.tridium.ui.theme.custom.nss.NSS;

import javax.baja.gx.Graphics;
import javax.baja.ui.pane.BBorderPane;

public class CustomBorderPaneTheme extends CustomPaneTheme implements BorderPaneTheme
{

  public CustomBorderPaneTheme()
  {
    NSS nss = getNSS();
    regFallbackValue(nss, "width", "pane border-pane width", "2");
  }

  String getNSSSelector()
  {
    return "pane border-pane";
  }

  public double getWidth()
  {
    return width;
  }

  public void setWidth(double width)
  {
    this.width = width;
  }

 /**
   * Paint the border with holes at xBreak1 to xBreak2.
   * Pass xBreak1 = -1 to paint without a hole.
   */
  public void paintBorder(Graphics g, BBorderPane p,
                          double x1, double y1,
                          double x2, double y2,
                          double xBreak1, double xBreak2)
  {
    // Only a strictly positive xBreak1 opens the gap, so both -1 and 0 draw an unbroken top edge.
    if (xBreak1 > 0.0)
    {
      g.setBrush(getControlShadow(p));
      g.strokeLine(x1, y1,               xBreak1,    y1);
      g.strokeLine(xBreak2,     y1,      x2 - 1.0,   y1);

      g.setBrush(getControlHighlight(p));
      g.strokeLine(x1 + 1.0,    y1 + 1.0, xBreak1,   y1 + 1.0);
      g.strokeLine(xBreak2,     y1 + 1.0, x2 - 1.0,  y1 + 1.0);
    }
    else
    {
      g.setBrush(getControlShadow(p));
      g.strokeLine(x1, y1,             x2 - 1.0, y1);

      g.setBrush(getControlHighlight(p));
      g.strokeLine(x1 + 1.0,  y1 + 1.0,  x2 - 1.0, y1 + 1.0);
    }

    // The sides and bottom are drawn after the top edge: highlight first, then shadow. Where the
    // lines share pixels, the shadow lines win.
    g.setBrush(getControlHighlight(p));
    g.strokeLine(x1 + 1.0, y1 + 1.0,            x1 + 1.0,    y2);
    g.strokeLine(x2,       y1 + 1.0,            x2,          y2);
    g.strokeLine(x1 + 1.0, y2,             x2,          y2);

    g.setBrush(getControlShadow(p));
    g.strokeLine(x1, y1,           x1,        y2 - 1.0);
    g.strokeLine(x2 - 1.0, y1 + 1.0, x2 - 1.0,  y2 - 1.0);
    g.strokeLine(x1, y2 - 1.0, x2 - 1.0,  y2 - 1.0);
  }

  /**
   * The initial value matches the registered fallback default of 2.
   */
  private double width = 2.0;
}
