/*
 * A ChartSpec that also carries the BChartBinding it belongs to, passing the series and the
 * optional pair of axes to the superclass and returning the binding from getBinding.
 */
package com.tridium.chart;

import javax.baja.chart.BAxis;
import javax.baja.chart.ChartSpec;
import javax.baja.chart.Series;
import javax.baja.chart.binding.BChartBinding;

public class BoundChartSpec
  extends ChartSpec
{
  /**
   * Set only by the constructors; there is no setter.
   */
  private BChartBinding binding;

  public BoundChartSpec(BChartBinding binding, Series series)
  {
    super(series);
    this.binding = binding;
  }

  public BoundChartSpec(BChartBinding binding,
                        Series series,
                        BAxis firstAxis,
                        BAxis secondAxis)
  {
    super(series, firstAxis, secondAxis);
    this.binding = binding;
  }

  public BChartBinding getBinding() { return binding; }

}
