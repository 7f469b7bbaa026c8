package javax.baja.chart;

import javax.baja.gx.Graphics;

/**
 * SwatchRenderer renders a swatch of
 * a specific size for a series.  SwatchRenderers
 * can also determine their natural size.
 * <p>
 * Note implementations must render into the
 * current affine transform.
 */
public interface SwatchRenderer
{

  public double getWidth();

  public double getHeight();

  public void paintSwatch(Series series,
                          Graphics g,
                          double width,
                          double height);

}
