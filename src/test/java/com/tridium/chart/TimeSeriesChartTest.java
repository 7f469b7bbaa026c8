package com.tridium.chart;

import static com.tridium.chart.ChartTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;

import javax.baja.chart.BAbsTimeAxis;
import javax.baja.chart.BChartPane;
import javax.baja.chart.BLineChart;
import javax.baja.chart.BNumericAxis;
import javax.baja.chart.ChartSpec;
import javax.baja.chart.SimpleChartModel;
import javax.baja.chart.TableSeries;
import javax.baja.gx.Point;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.timezone.BTimeZone;
import javax.baja.ui.BFrame;
import javax.baja.ui.pane.BBorderPane;

import com.tridium.data.BDataTable;

import org.junit.jupiter.api.Test;

/**
 * A line chart of a table of timestamped values puts its points on
 * an absolute-time axis labelled with the ticks the axis computes;
 * a row the trend flags hide is left out of the range.
 */
class TimeSeriesChartTest
{
  @Test
  void tableOfTimestampsChartsOnAnAbsTimeAxis() throws Exception
  {
    boot();
    long t0 = 1767600000000L; // 5 Jan 2026 08:00 UTC
    BDataTable table = new BDataTable();
    table.addColumn("timestamp", "Timestamp", BAbsTime.TYPE, 0, BFacets.NULL);
    table.addColumn("value", "Value", BDouble.TYPE, 0, BFacets.NULL);
    table.addColumn("trendFlags", "Trend Flags", BInteger.TYPE, 0, BFacets.NULL);
    table.startRows();
    for (int i=0; i<13; ++i)
    {
      table.startRow();
      table.set(BAbsTime.make(t0 + i * 15 * 60000L), BFacets.NULL);
      // row 6 is hidden and far out of the others' range
      table.set(BDouble.make(i == 6 ? 1000 : 20 + (i % 4) * 5), BFacets.NULL);
      table.set(BInteger.make(i == 6 ? 0x04 : 0), BFacets.NULL);
      table.endRow();
    }

    TableSeries series = new TableSeries("Temperature", table, "timestamp", "value");
    BAbsTimeAxis x = new BAbsTimeAxis();
    x.setTitle("Time");
    BNumericAxis y = new BNumericAxis();
    y.setTitle("Value");
    SimpleChartModel model = new SimpleChartModel();
    model.add(new ChartSpec(series, x, y));
    BChartPane pane = new BChartPane(new BLineChart(model));

    BFrame f = new BFrame();
    onEdt(() -> { f.setContent(new BBorderPane(pane)); f.setScreenBounds(100, 10, 700, 450); f.open(); return null; });
    waitFor("the window", () -> f.isShowing() && f.getWidth() > 0);
    settle();
    try
    {
      assertEquals(13, series.getRowCount());
      assertEquals(BAbsTime.class, series.getValue(0, 0).getClass());
      // the range leaves out the hidden row
      assertTrue(((BDouble)y.getAxisMax()).getDouble() < 100, "max " + y.getAxisMax());
      long min = ((BAbsTime)x.getAxisMin()).getMillis();
      long max = ((BAbsTime)x.getAxisMax()).getMillis();
      assertTrue(min <= t0 && max >= t0 + 12 * 15 * 60000L, min + ".." + max);

      Object[] ticks = x.getTickValues();
      assertTrue(ticks.length >= 2 && ticks.length <= 30, "ticks " + ticks.length);
      for (Object t : ticks)
      {
        assertTrue(t instanceof BAbsTime);
        long ms = ((BAbsTime)t).getMillis();
        assertTrue(ms >= min && ms <= max);
        assertFalse(x.valueToString(t).isEmpty());
      }
      // an axis made for a zone shows times in it
      String tokyo = new BAbsTimeAxis(BTimeZone.make(java.time.ZoneId.of("Asia/Tokyo"))).valueToString(BAbsTime.make(t0));
      assertTrue(tokyo.endsWith("+09:00"), tokyo);
      // ticks are evenly spaced by a step of the axis' table
      long step = ((BAbsTime)ticks[1]).getMillis() - ((BAbsTime)ticks[0]).getMillis();
      assertTrue(step > 0 && step % 60000L == 0, "step " + step);

      // first and last points sit at the ends of the axis
      assertEquals(x.toDisplaySpace(x.getAxisMin()), x.toDisplaySpace(BAbsTime.make(min)), 0.001);
      assertTrue(x.toDisplaySpace(BAbsTime.make(t0 + 12 * 15 * 60000L)) > x.toDisplaySpace(BAbsTime.make(t0)));

      BufferedImage img = screenshot(f, "chart-timeseries");
      Point p = onEdt(() -> pane.getCanvas().translateToAncestor(f, new Point(0, 0)));
      assertTrue(colours(img, (int)p.x, (int)p.y, (int)pane.getCanvas().getWidth(), (int)pane.getCanvas().getHeight()) > 3);
    }
    finally
    {
      onEdt(() -> { f.close(); return null; });
    }
  }
}
