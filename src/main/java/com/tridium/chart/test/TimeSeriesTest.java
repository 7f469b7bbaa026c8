/*
 * Provides two axis builders for time-series charts: a numeric axis fixed at zero and a time axis
 * that sets its whole range automatically. The main method does nothing.
 */
package com.tridium.chart.test;

import javax.baja.chart.BAbsTimeAxis;
import javax.baja.chart.BNumericAxis;
import javax.baja.sys.BDouble;

public class TimeSeriesTest
{
  
  public static BNumericAxis makeNumericAxis(String title)
  {
    BNumericAxis axis = new BNumericAxis();
    axis.setMinAuto(false);
    axis.setAxisMin(BDouble.make(0));
    axis.setMaxAuto(true);
    axis.setTitle(title);
    return axis;
  }
  
  /**
   * Both ends of the time axis auto-scale to the data.
   */
  public static BAbsTimeAxis makeTimeAxis(String title)
  {
    BAbsTimeAxis axis = new BAbsTimeAxis();
    axis.setMinAuto(true);
    axis.setMaxAuto(true);
    axis.setTitle(title);
    return axis;
  }
  
  public static void main(String[] args)
  {
  }

}
