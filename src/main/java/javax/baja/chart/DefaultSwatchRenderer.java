/*
 * Paints a series swatch as a 12 by 12 square filled with the series brush, and draws nothing when
 * the series has no brush.
 */
package javax.baja.chart;

import javax.baja.gx.Graphics;

public class DefaultSwatchRenderer
  implements SwatchRenderer
{

  public double getWidth() { return 12.0; }
  public double getHeight() { return 12.0; }

  public void paintSwatch(Series series, Graphics g, double x, double y)
  {
    if(series.getBrush() == null) return;

    g.setBrush(series.getBrush());
    g.fillRect(x, y, getWidth(), getHeight());
  }

}
