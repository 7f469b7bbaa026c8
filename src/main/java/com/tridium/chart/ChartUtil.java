/*
 * Turns a solid brush into a vertical linear gradient running from a slightly lighter to a
 * slightly darker shade of its color; any other kind of paint is returned unchanged.
 */
package com.tridium.chart;

import com.tridium.gx.util.ColorUtil;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;

public class ChartUtil
{

////////////////////////////////////////////////////////////////
// Methods
////////////////////////////////////////////////////////////////

  /**
   * Create a gradient brush from a solid brush.
   */
  public static BBrush makeGradient(BBrush b)
  {
    if (b.getPaint() instanceof BBrush.Solid)
    {
      BColor ref   = ((BBrush.Solid)b.getPaint()).getColor();
      double[] hsb = ColorUtil.toHsb(ref);
      double originalBrightness = hsb[2];
      // Brightness moves by 0.10 each way and is clamped to the range 0 to 1; for example, 0.95
      // gives a start of 1.00 and a stop of 0.85.
      hsb[2] = originalBrightness + 0.10;
      if (hsb[2] > 1.00) hsb[2] = 1.00;
      BColor start = ColorUtil.toRgb(hsb);
      hsb[2] = originalBrightness - 0.10;
      if (hsb[2] < 0.00) hsb[2] = 0.00;
      BColor stop = ColorUtil.toRgb(hsb);
      StringBuffer buf = new StringBuffer();
      buf.append("linearGradient(angle(-90)");
      buf.append(" stop(0% ").append(ref)  .append(")");
      buf.append(" stop(0% ").append(start).append(")");
      buf.append(" stop(100% ").append(stop).append(")");
      buf.append(")");
      return BBrush.make(buf.toString());
    }
    return b;
  }

}
