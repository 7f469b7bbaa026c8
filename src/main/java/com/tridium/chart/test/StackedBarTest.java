/*
 * Opens a desktop window that shows a stacked bar chart of random data. Its size comes from three
 * positional arguments: the row count, the maximum value and the number of series. A discrete x
 * axis lists one BDouble per row index, and a numeric y axis starts at zero. Every series shares
 * that axis pair and has null facets, so no units are shown. The chart is displayed in a chart
 * pane inside a bordered frame.
 */
package com.tridium.chart.test;

import javax.baja.chart.BAxis;
import javax.baja.chart.BChartPane;
import javax.baja.chart.BDiscreteAxis;
import javax.baja.chart.BNumericAxis;
import javax.baja.chart.BStackedBarChart;
import javax.baja.chart.ChartSpec;
import javax.baja.chart.Series;
import javax.baja.chart.SimpleChartModel;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.ui.BFrame;
import javax.baja.ui.pane.BBorderPane;

public class StackedBarTest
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
   * The categories are exactly the supplied range objects, in order.
   */
  public static BDiscreteAxis makeDiscreteAxis(String title, Object[] range)
  {
    BDiscreteAxis axis = new BDiscreteAxis();
    axis.setTitle(title);
    axis.setRange(range);
    return axis;
  }

  public static void main(String[] args)
  {
    int rows = Integer.parseInt(args[0]);
    double max = Double.parseDouble(args[1]);
    int count = Integer.parseInt(args[2]);

    SimpleChartModel model = new SimpleChartModel();

    // The range values 0 through rows-1 match the row index that TestSeries returns for column 0.
    Object[] range = new Object[rows];
    for (int i=0; i<rows; i++)
    {
      range[i] = BDouble.make(i);
    }

    BAxis axis0 = makeDiscreteAxis("BAxis 0", range);
    BAxis axis1 = makeNumericAxis("BAxis 1");

    Series[] seriesList = new Series[count];
    for (int i=0; i<count; i++)
    {
      model.add(new ChartSpec(new TestSeries("TestSeries"+i, rows, max, i%2==0, BFacets.NULL, BFacets.NULL), axis0, axis1));
    }

    BStackedBarChart chart = new BStackedBarChart(model);

    BFrame f = new BFrame();
    f.setContent(new BBorderPane(new BChartPane(chart)));
    f.setScreenBounds(200,10, 700,500);
    f.open();
  }
}
