/*
 * Each test boots, puts a line chart with one binding into a BChartPane inside an open BFrame, and
 * polls until the chart's model has exactly one series. The live-value test binds through a Binder
 * to a status numeric in a component space, changes the value and compares screenshots taken
 * before and after. The table test hands a BDataTable to the binding by hand, and the BQL test
 * queries the components of a space. show() does the frame setup and binding shared by two tests;
 * same() compares two images pixel by pixel.
 */
package com.tridium.chart;

import static com.tridium.chart.ChartTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;

import javax.baja.chart.BAxisDimension;
import javax.baja.chart.BChartPane;
import javax.baja.chart.BLineChart;
import javax.baja.chart.BNumericAxis;
import javax.baja.chart.Series;
import javax.baja.chart.binding.BChartBinding;
import javax.baja.chart.binding.BColumnIdentifier;
import javax.baja.chart.binding.BTableChartBinding;
import javax.baja.chart.binding.BValueChartBinding;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.space.BComponentSpace;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.ui.BFrame;
import javax.baja.ui.pane.BBorderPane;

import com.tridium.data.BDataTable;
import com.tridium.ui.Binder;

import org.junit.jupiter.api.Test;

/**
 * A chart bound to a live value samples it as it changes and
 * redraws; a chart bound to a table draws the chosen columns.
 */
class ChartBindingTest
{
  @Test
  void chartBoundToALiveValueRedrawsAsItChanges() throws Exception
  {
    boot();
    BComponent root = new BComponent();
    BComponent src = new BComponent();
    BStatusNumeric out = new BStatusNumeric();
    out.setValue(10);
    src.add("out", out);
    root.add("src", src);
    // The space's root is the tree the binder resolves slot:/src/out against.
    BComponentSpace space = new BComponentSpace("chartValues", "chartValues", BOrd.make("local:"));
    space.setRootComponent(root);
    // Started before binding and stopped in the finally block, after the binder.
    root.start();

    BLineChart chart = new BLineChart();
    BValueChartBinding binding = new BValueChartBinding();
    binding.setOrd(BOrd.make("slot:/src/out"));
    binding.setSeriesName("Out");
    chart.add("binding", binding);
    BChartPane pane = new BChartPane(chart);
    BFrame f = new BFrame();
    Binder binder = show(f, pane, binding, space);
    try
    {
      waitFor("the bound series", () -> chart.getModel().getAllSeries().length == 1);
      Series s = chart.getModel().getAllSeries()[0];
      assertEquals("Out", s.getName());
      // The image taken before any change needs at least the first sample drawn.
      waitFor("a first sample", () -> s.getRowCount() >= 1);
      BufferedImage before = screenshot(f, "chart-bound-before");

      for (int v : new int[] { 40, 25, 60 })
      {
        Thread.sleep(600);
        out.setValue(v);
        // The newest row's column 1 holds the sampled value, so the loop moves on only once each
        // new value has arrived.
        waitFor("the sample " + v, () -> ((BDouble)s.getValue(s.getRowCount() - 1, 1)).getDouble() == v);
      }
      // At least the first sample plus one row for each of the three changes.
      assertTrue(s.getRowCount() >= 4, "rows " + s.getRowCount());
      // The y axis must grow to cover 60, the largest value set.
      waitFor("the axis to take in 60", () -> pane.getAxes(BAxisDimension.y).length == 1
        && ((BDouble)pane.getAxes(BAxisDimension.y)[0].getAxisMax()).getDouble() >= 60);
      BufferedImage after = screenshot(f, "chart-bound");
      assertFalse(same(before, after), "the chart did not redraw");
    }
    finally
    {
      // The binder is stopped before the frame closes and the root stops.
      binder.stop();
      onEdt(() -> { f.close(); return null; });
      root.stop();
    }
  }

  @Test
  void chartBoundToATableDrawsItsColumns() throws Exception
  {
    boot();
    BDataTable table = new BDataTable();
    // Of three columns only hour and load are bound; spare, all -1, must not show up in the
    // series.
    table.addColumn("hour", "Hour", BDouble.TYPE, 0, BFacets.NULL);
    table.addColumn("load", "Load", BDouble.TYPE, 0, BFacets.NULL);
    table.addColumn("spare", "Spare", BDouble.TYPE, 0, BFacets.NULL);
    table.startRows();
    for (int i=0; i<6; ++i)
    {
      table.startRow();
      table.set(BDouble.make(i), BFacets.NULL);
      table.set(BDouble.make(10 * i * i), BFacets.NULL);
      table.set(BDouble.make(-1), BFacets.NULL);
      table.endRow();
    }

    BLineChart chart = new BLineChart();
    BTableChartBinding binding = new BTableChartBinding();
    binding.setXColumn(BColumnIdentifier.makeTableColumn("hour"));
    binding.setYColumn(BColumnIdentifier.makeTableColumn("load"));
    chart.add("binding", binding);
    BChartPane pane = new BChartPane(chart);
    BFrame f = new BFrame();
    onEdt(() -> { f.setContent(new BBorderPane(pane)); f.setScreenBounds(100, 10, 600, 400); f.open(); return null; });
    try
    {
      // hand the table over as the binder does
      onEdt(() ->
      {
        binding.fw(303, new OrdTarget(null, table), null, null, null);
        binding.targetChanged();
        return null;
      });
      waitFor("the table series", () -> chart.getModel().getAllSeries().length == 1);
      Series s = chart.getModel().getAllSeries()[0];
      assertEquals(6, s.getRowCount());
      assertEquals("load", s.getColumnName(1));
      // Row 5 is hour 5, with load 10 × 5 × 5 = 250.
      assertEquals(5.0, ((BDouble)s.getValue(5, 0)).getDouble(), 1e-9);
      assertEquals(250.0, ((BDouble)s.getValue(5, 1)).getDouble(), 1e-9);
      waitFor("the axis to take in 250", () -> pane.getAxes(BAxisDimension.y).length == 1
        && ((BDouble)pane.getAxes(BAxisDimension.y)[0].getAxisMax()).getDouble() >= 250);
      screenshot(f, "chart-table");
    }
    finally
    {
      onEdt(() -> { f.close(); return null; });
    }
  }

  @Test
  void chartBoundToABqlQueryDrawsItsRows() throws Exception
  {
    boot();
    BComponent root = new BComponent();
    // Five components with loads 0, 10, 40, 90 and 160.
    for (int i=0; i<5; ++i)
    {
      BComponent meter = new BComponent();
      meter.add("load", BDouble.make(10 * i * i));
      root.add("meter" + i, meter);
    }
    BComponentSpace space = new BComponentSpace("chartRows", "chartRows", BOrd.make("local:"));
    space.setRootComponent(root);

    BLineChart chart = new BLineChart();
    BTableChartBinding binding = new BTableChartBinding();
    binding.setOrd(BOrd.make("bql:select load from baja:Component"));
    // X is the row's index, not a column of the query's result.
    binding.setXColumn(BColumnIdentifier.makeRowIndexColumn());
    binding.setYColumn(BColumnIdentifier.makeTableColumn("load"));
    chart.add("binding", binding);
    BChartPane pane = new BChartPane(chart);
    BFrame f = new BFrame();
    Binder binder = show(f, pane, binding, space);
    try
    {
      waitFor("the query's series", () -> chart.getModel().getAllSeries().length == 1);
      Series s = chart.getModel().getAllSeries()[0];
      assertEquals(5, s.getRowCount());
      // Row 4 holds the load of meter4, 10 × 4 × 4 = 160.
      assertEquals(160.0, ((BDouble)s.getValue(4, 1)).getDouble(), 1e-9);
      waitFor("the y axis", () -> pane.getAxes(BAxisDimension.y).length == 1);
      assertTrue(pane.getAxes(BAxisDimension.y)[0] instanceof BNumericAxis, "a numeric axis for the numbers");
      screenshot(f, "chart-bql");
    }
    finally
    {
      binder.stop();
      onEdt(() -> { f.close(); return null; });
    }
  }

  /** Show the chart's pane in the frame and bind the chart below the space's root. */
  private static Binder show(BFrame f, BChartPane pane, BChartBinding binding, BComponentSpace space) throws Exception
  {
    onEdt(() -> { f.setContent(new BBorderPane(pane)); f.setScreenBounds(100, 10, 600, 400); f.open(); return null; });
    // Binds the pane's first chart; slot:/ resolved against the space gives its root, which the
    // binding's ords are resolved below.
    Binder binder = new Binder(pane.getCharts()[0]);
    binder.bind(binding);
    binder.start(BOrd.make("slot:/").resolve(space), null);
    return binder;
  }

  private static boolean same(BufferedImage a, BufferedImage b)
  {
    // Images of different sizes are never the same; otherwise one differing pixel is enough.
    if (a.getWidth() != b.getWidth() || a.getHeight() != b.getHeight()) return false;
    for (int x=0; x<a.getWidth(); ++x)
      for (int y=0; y<a.getHeight(); ++y)
        if (a.getRGB(x, y) != b.getRGB(x, y)) return false;
    return true;
  }
}
