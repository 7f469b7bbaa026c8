package com.tridium.gx.awt;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import com.tridium.gx.FontPeer;

/**
 * AwtFontPeer measures a font with the java.awt font metrics of
 * a graphics with the hints of AwtEnv.makeHighQuality, so widths
 * are those of text drawn by AwtGraphics.
 */
class AwtFontPeer
  implements FontPeer
{
  AwtFontPeer(Font font)
  {
    this.font = font;
    synchronized (SCRATCH)
    {
      this.metrics = SCRATCH.getFontMetrics(font);
    }
  }

  Font getAwtFont() { return font; }

  public double getLeading() { return metrics.getLeading(); }
  public double getAscent() { return metrics.getAscent(); }
  public double getDescent() { return metrics.getDescent(); }
  public double getHeight() { return metrics.getHeight(); }
  public double getMaxAscent() { return metrics.getMaxAscent(); }
  public double getMaxDescent() { return metrics.getMaxDescent(); }

  public double width(int ch) { return metrics.charWidth(ch); }
  public double width(String str) { return metrics.stringWidth(str); }
  public double width(char[] buf, int off, int len) { return metrics.charsWidth(buf, off, len); }

  private static final Graphics2D SCRATCH = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
  static
  {
    AwtEnv.makeHighQuality(SCRATCH);
  }

  private final Font font;
  private final FontMetrics metrics;
}
