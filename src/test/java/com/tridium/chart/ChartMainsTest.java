/*
 * Runs each chart demo main three times and checks what it builds. The first two calls use bad
 * argument arrays and must throw. The third must open a new window whose chart pane holds the
 * expected chart class, with the series and row counts taken from the arguments, and whose canvas
 * is drawn in more than three colours. A second test builds a pie chart pane to see that every
 * series ends up with a brush. It then lays out a discrete axis to check how places map to values
 * and how merging treats values already on the axis.
 */
package com.tridium.chart;

import static com.tridium.chart.ChartTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.util.function.Consumer;

import javax.baja.chart.BAreaChart;
import javax.baja.chart.BBarChart;
import javax.baja.chart.BChart;
import javax.baja.chart.BChartCanvas;
import javax.baja.chart.BAxisDimension;
import javax.baja.chart.BAxisLocation;
import javax.baja.chart.BChartPane;
import javax.baja.chart.BDiscreteAxis;
import javax.baja.chart.BLineChart;
import javax.baja.chart.BPieChart;
import javax.baja.chart.BStackedBarChart;
import javax.baja.chart.Series;
import javax.baja.gx.BColor;
import javax.baja.gx.Point;
import javax.baja.ui.BWindow;

import com.tridium.chart.test.AreaTest;
import com.tridium.chart.test.BarTest;
import com.tridium.chart.test.LineTest;
import com.tridium.chart.test.PieTest;
import com.tridium.chart.test.StackedBarTest;

import org.junit.jupiter.api.Test;

/**
 * The chart mains open a window with their chart of random series
 * and fail on bad arguments as their code does.
 */
class ChartMainsTest
{
  @Test
  void mainsOpenTheirChartAndRejectBadArguments() throws Exception
  {
    // boot has to run first: it sets the shared robot that settle and screenshot use.
    boot();
    check("line", LineTest::main, BLineChart.class);
    check("area", AreaTest::main, BAreaChart.class);
    check("bar", BarTest::main, BBarChart.class);
    check("stackedBar", StackedBarTest::main, BStackedBarChart.class);
    check("pie", PieTest::main, BPieChart.class);
  }

  @Test
  void seriesGetDefaultColoursAndDiscreteAxesTheirValues() throws Exception
  {
    boot();
    BPieChart pie = new BPieChart(new String[] { "a", "b", "c" }, new double[] { 1, 2, 3 });
    // Only the first series gets an explicit brush, so the loop below proves that building the
    // pane gives the other two series a default one.
    pie.getModel().getAllSeries()[0].setBrush(BColor.blue.toBrush());
    onEdt(() -> { new BChartPane(pie).build(); return null; });
    for (Series s : pie.getModel().getAllSeries())
      assertTrue(s.getBrush() != null && !s.getBrush().isNull(), s.getName());

    // a discrete x axis maps a place to its nearest value; merging keeps each value once
    BDiscreteAxis x = new BDiscreteAxis();
    x.setDimension(BAxisDimension.x);
    x.setLocation(BAxisLocation.bottom);
    x.setRange(new Object[] { "a", "b", "c" });
    x.setBounds(0, 0, 300, 20);
    x.doLayout();
    // On a 300-pixel axis with three values, 5 pixels past the place of "a" is still closer to "a"
    // than to "b", so the value comes back unchanged; the same holds 5 pixels before "c".
    assertEquals("a", x.fromDisplaySpace(x.toDisplaySpace("a") + 5));
    assertEquals("c", x.fromDisplaySpace(x.toDisplaySpace("c") - 5));
    BDiscreteAxis other = new BDiscreteAxis();
    other.setDimension(BAxisDimension.x);
    other.setRange(new Object[] { "a", "c" });
    // Both of the other axis' values are already on x, so the merge adds nothing and x keeps three
    // ticks.
    x.merge(other);
    assertEquals(3, x.getTickValues().length);
  }

  private void check(String name, Consumer<String[]> main, Class<? extends BChart> cls) throws Exception
  {
    // A two-element array must raise ArrayIndexOutOfBoundsException, so main reads at least three
    // arguments; a non-numeric first argument must raise NumberFormatException.
    assertThrows(ArrayIndexOutOfBoundsException.class, () -> main.accept(new String[] { "5", "10" }));
    assertThrows(NumberFormatException.class, () -> main.accept(new String[] { "five", "10", "2" }));

    // The windows showing before the call are recorded so that newWindow ignores them and returns
    // only the one this main opens.
    BWindow before[] = java.util.Arrays.stream(shells()).filter(s -> s instanceof BWindow).toArray(BWindow[]::new);
    // The asserts below trace these arguments: "8" becomes the row count of the first series and
    // "3" the number of series.
    onEdt(() -> { main.accept(new String[] { "8", "100", "3" }); return null; });
    BWindow w = newWindow(before);
    try
    {
      BChartPane pane = find(w, BChartPane.class);
      assertNotNull(pane, name);
      BChart chart = find(pane, cls);
      assertNotNull(chart, name);
      assertEquals(3, chart.getModel().getAllSeries().length, name);
      assertEquals(8, chart.getModel().getAllSeries()[0].getRowCount(), name);
      BChartCanvas canvas = pane.getCanvas();
      // A canvas larger than 100 by 100 shows that the pane was laid out, not left at zero size.
      assertTrue(canvas.getWidth() > 100 && canvas.getHeight() > 100, name);
      BufferedImage img = screenshot(w, "chart-" + name);
      // The canvas origin is translated into window coordinates, which are the pixel coordinates
      // of the screenshot, because the capture covers exactly the window's screen bounds.
      Point p = onEdt(() -> canvas.translateToAncestor(w, new Point(0, 0)));
      // the three series are drawn in their colours over the background
      assertTrue(colours(img, (int)p.x, (int)p.y, (int)canvas.getWidth(), (int)canvas.getHeight()) > 3, name);
    }
    finally
    {
      // Closing in finally keeps the window from staying open after a failed assert, where the
      // next main's window search would have to skip it.
      onEdt(() -> { w.close(); return null; });
    }
  }
}
