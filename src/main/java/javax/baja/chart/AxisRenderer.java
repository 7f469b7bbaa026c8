package javax.baja.chart;

import javax.baja.gx.Graphics;

/**
 * AxisRenderer is called by BAxis to paint itself.  Override this
 * class for custom axis painting.  Also see {@link BAxis#setRenderer} and
 * {@link BAxis#setDefaultRenderer}
 */
public abstract class AxisRenderer
{
  /**
   * Contract to paint the axis.
   */
  public abstract void paint(Graphics g, BAxis axis);

  /**
   * Get the prefered width for a BAxisDimension of x or
   * prefered height for a BAxisDimension of y.  The result is used
   * by BAxis.computePreferredSize.
   */
  public abstract double getPreferredAxisWidth(BAxis axis);
}
