/*
 * Tests the pan-and-zoom behaviour of a line chart. The first test opens the pan control through
 * its own main and counts its buttons. The second opens a line chart from LineTest.main with the
 * robot, then drags from 40% to 60% of the canvas width, which must zoom only x to that band. The
 * pan control's right action must then shift the range by a tenth of the zoomed span, and "no
 * zoom" must restore the exact original range. Each range is read right after the step that
 * changes it, so the reads must stay in this order.
 */
package com.tridium.chart;

import static com.tridium.chart.ChartTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.InputEvent;

import javax.baja.chart.BAxis;
import javax.baja.chart.BAxisDimension;
import javax.baja.chart.BChartCanvas;
import javax.baja.chart.BChartPane;
import javax.baja.gx.Point;
import javax.baja.sys.BDouble;
import javax.baja.ui.BButton;
import javax.baja.ui.BWidget;
import javax.baja.ui.BWidgetShell;
import javax.baja.ui.BWindow;

import com.tridium.chart.test.LineTest;

import org.junit.jupiter.api.Test;

/**
 * The pan control opens by its main; dragging a band across a
 * chart zooms its x axes to the band, the pan control's buttons
 * move them by a tenth, and "no zoom" restores them.
 */
class PanZoomTest
{
  @Test
  void panControlMainOpensItsButtons() throws Exception
  {
    boot();
    // This snapshot is taken before main runs so that newWindow returns only the pan control's own
    // window.
    BWidgetShell[] before = shells();
    onEdt(() -> { BPanControl.main(new String[0]); return null; });
    BWindow w = newWindow(before);
    try
    {
      BPanControl pan = find(w, BPanControl.class);
      assertNotNull(pan);
      // count also counts the root and searches the whole subtree, so all six buttons are found,
      // however they are nested.
      assertEquals(6, count(pan, BButton.class));
      assertTrue(pan.getWidth() > 0 && pan.getHeight() > 0);
      screenshot(w, "pan-control");
    }
    finally
    {
      onEdt(() -> { w.close(); return null; });
    }
  }

  @Test
  void dragZoomsPanMovesAndNoZoomRestores() throws Exception
  {
    boot();
    BWidgetShell[] before = shells();
    onEdt(() -> { LineTest.main(new String[] { "11", "100", "2" }); return null; });
    BWindow w = newWindow(before);
    try
    {
      BChartPane pane = find(w, BChartPane.class);
      BChartCanvas canvas = pane.getCanvas();
      BAxis x = pane.getAxes(BAxisDimension.x)[0];
      // The unzoomed range is saved before any input; it serves both as the baseline for the zoom
      // ratio and as the target of the restore check.
      double min0 = num(x.getAxisMin()), max0 = num(x.getAxisMax());
      assertFalse(pane.isZoomed(BAxisDimension.x));

      // drag across the middle fifth of the canvas
      Point a = onEdt(() -> canvas.translateToScreen(new Point(canvas.getWidth() * 0.4, canvas.getHeight() / 2)));
      // The end point is 2 pixels lower than the start, yet y is asserted unzoomed below, so a
      // small vertical movement must not zoom y.
      Point b = onEdt(() -> canvas.translateToScreen(new Point(canvas.getWidth() * 0.6, canvas.getHeight() / 2 + 2)));
      robot.mouseMove((int)a.x, (int)a.y);
      robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
      // The pointer moves in ten steps with 20 ms pauses, so the canvas receives a series of drag
      // events rather than a single jump.
      for (int i=1; i<=10; ++i) { robot.mouseMove((int)(a.x + (b.x - a.x) * i / 10), (int)(a.y + (b.y - a.y) * i / 10)); Thread.sleep(20); }
      robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
      settle();

      assertTrue(pane.isZoomed(BAxisDimension.x));
      assertFalse(pane.isZoomed(BAxisDimension.y));
      double min1 = num(x.getAxisMin()), max1 = num(x.getAxisMax());
      double span0 = max0 - min0, span1 = max1 - min1;
      // Worked example: if x spans 0..100, a 0.4 to 0.6 band gives about 40..60, a ratio of 0.2
      // within 0.05, with a minimum near 40 within 5.
      assertEquals(0.2, span1 / span0, 0.05, "zoomed span " + min1 + ".." + max1);
      assertEquals(min0 + span0 * 0.4, min1, span0 * 0.05);
      screenshot(w, "chart-zoomed");

      // the pan control shows; its right button moves the axis a tenth of the canvas
      BPanControl pan = find(canvas, BPanControl.class);
      assertNotNull(pan);
      // The button is looked up by its property name on the pan control, not by its position in
      // the widget tree.
      BButton right = (BButton)pan.get("rightButton");
      assertTrue(right.isEnabled());
      onEdt(() -> { pan.panRight(); return null; });
      settle();
      double min2 = num(x.getAxisMin()), max2 = num(x.getAxisMax());
      assertEquals(span1, max2 - min2, span1 * 0.01);
      // With a zoomed span of 20, the minimum must move up by about 2, within 0.4, while the width
      // stays 20 within 0.2.
      assertEquals(span1 / 10, min2 - min1, span1 * 0.02, "panned " + min2);

      onEdt(() -> { pan.noZoom(); return null; });
      settle();
      assertFalse(pane.isZoomed(BAxisDimension.x));
      // A 1e-9 tolerance means noZoom must bring back the saved bounds exactly, not a range close
      // to them.
      assertEquals(min0, num(x.getAxisMin()), 1e-9);
      assertEquals(max0, num(x.getAxisMax()), 1e-9);
    }
    finally
    {
      onEdt(() -> { w.close(); return null; });
    }
  }

  /**
   * The axis bounds are assumed to be BDouble; any other type fails here with a
   * ClassCastException.
   */
  private static double num(Object o) { return ((BDouble)o).getDouble(); }

  private static int count(BWidget w, Class<?> cls)
  {
    // The root counts itself, and every child adds its own subtree's count.
    int n = cls.isInstance(w) ? 1 : 0;
    for (BWidget k : w.getChildWidgets()) n += count(k, cls);
    return n;
  }
}
