/*
 * Opens a desktop window that shows a pie chart of random data. Its size comes from three
 * positional arguments: the row count, the maximum value and the number of series. Each series
 * gets null facets and is added to the model without axes.
 */
package com.tridium.chart.test;

import javax.baja.chart.BChartPane;
import javax.baja.chart.BPieChart;
import javax.baja.chart.ChartSpec;
import javax.baja.chart.SimpleChartModel;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.ui.BFrame;
import javax.baja.ui.pane.BBorderPane;

public class PieTest
{
  public static void main(String[] args)
  {
    int rows = Integer.parseInt(args[0]);
    double max = Double.parseDouble(args[1]);
    int count = Integer.parseInt(args[2]);

    SimpleChartModel model = new SimpleChartModel();

    Object[] range = new Object[rows];
    for (int i=0; i<rows; i++)
    {
      range[i] = BDouble.make(i);
    }

    // Pie Chart
    for (int i=0; i<count; i++)
    {
      TestSeries series = new TestSeries("TestSeries"+i, rows, max, i%2==0, BFacets.NULL, BFacets.NULL);
      // The ChartSpec is built from the series alone, with no axis pair, unlike the axis-based
      // demos.
      model.add(new ChartSpec(series));
    }

    BPieChart chart = new BPieChart(model);

    BFrame f = new BFrame();
    f.setContent(new BBorderPane(new BChartPane(chart)));
    f.setScreenBounds(200,10, 700,500);
    f.open();
  }
}
