/*
 * Opens a desktop window that shows a line chart of random data. Its size comes from three
 * positional arguments: the row count, the maximum value and the number of series. Two numeric
 * axes are fixed at zero and auto-scale upward. Each TestSeries is added to a SimpleChartModel
 * against those axes, and the chart is shown in a chart pane inside a bordered frame.
 */
package com.tridium.chart.test;

import javax.baja.chart.BAxis;
import javax.baja.chart.BChartPane;
import javax.baja.chart.BLineChart;
import javax.baja.chart.BNumericAxis;
import javax.baja.chart.ChartSpec;
import javax.baja.chart.SimpleChartModel;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.ui.BFrame;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.units.BUnit;

public class LineTest
{
  public static BNumericAxis makeAxis(String title)
  {
    BNumericAxis axis = new BNumericAxis();
    axis.setMinAuto(false);
    axis.setAxisMin(BDouble.make(0));
    axis.setMaxAuto(true);
    axis.setTitle(title);
    return axis;
  }
  
  public static void main(String[] args)
  {
    int rows = Integer.parseInt(args[0]);
    double max = Double.parseDouble(args[1]);
    int count = Integer.parseInt(args[2]);

    SimpleChartModel model = new SimpleChartModel();

    BAxis axis0 = makeAxis("BAxis 0");
    BAxis axis1 = makeAxis("BAxis 1");

    BFacets facets1 = BFacets.make("units",BUnit.getUnit("kilowatt hour"));
    
    // With count 0 the model stays empty and the window opens with no lines.
    for (int i=0; i<count; i++)
    {
      model.add(new ChartSpec(new TestSeries("TestSeries"+i, rows, max, i%2==0, BFacets.NULL, facets1), axis0, axis1));
    }

    BLineChart chart = new BLineChart(model);

    BFrame f = new BFrame();
    f.setContent(new BBorderPane(new BChartPane(chart)));
    f.setScreenBounds(200,10, 700,500);
    f.open();
  }
}
