package com.tridium.gx.util;

import java.awt.Color;

import javax.baja.gx.BColor;

/**
 * ColorUtil converts colors between RGB and HSB.
 */
public class ColorUtil
{
  /**
   * The hue, saturation and brightness (0 to 1) and alpha (0 to 255)
   * of a color.
   */
  public static double[] toHsb(BColor c)
  {
    float[] hsb = Color.RGBtoHSB(c.getRed(), c.getGreen(), c.getBlue(), null);
    return new double[] { hsb[0], hsb[1], hsb[2], c.getAlpha() };
  }

  /**
   * The color of hue, saturation, brightness and optional alpha, as
   * given by toHsb.
   */
  public static BColor toRgb(double[] hsb)
  {
    int rgb = Color.HSBtoRGB((float)hsb[0], (float)hsb[1], (float)hsb[2]);
    return BColor.make((rgb >> 16) & 0xff, (rgb >> 8) & 0xff, rgb & 0xff, hsb.length > 3 ? (int)hsb[3] : 255);
  }
}
