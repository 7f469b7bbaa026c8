/*
 * Opens the resource view against an in-process station: two Fox connections, each with a "sys"
 * channel, are linked, and a session over the client end feeds a BResourceManager in a view frame.
 * The test checks three things. The property table must match the local resource report. The sys
 * chart must hold two specs on one time axis. A robot click on the update button must first change
 * the report and then, on the next poll, the chart's memory series. Finally the view is exported
 * to a PDF page, which is rendered to an image to check that it was drawn on, and the frame must
 * then hold a new view. Cleanup closes the frame before both connections.
 */
package com.tridium.chart;

import static com.tridium.chart.ChartTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.IntStream;

import javax.baja.chart.BChart;
import javax.baja.chart.BPieChart;
import javax.baja.chart.ChartModel;
import javax.baja.chart.Series;
import javax.baja.gx.Point;
import javax.baja.pdf.PdfOp;
import javax.baja.sys.BDouble;
import javax.baja.ui.BButton;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.TableModel;
import javax.imageio.ImageIO;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;

import com.tridium.chart.pdf.BResourceManagerToPdf;
import com.tridium.chart.wb.BResourceManager;
import com.tridium.fox.sys.BFoxConnection;
import com.tridium.fox.sys.BFoxSession;
import com.tridium.fox.sys.BSysChannel;
import com.tridium.sys.Nre;
import com.tridium.workbench.BViewFrame;
import com.tridium.workbench.file.BExportDialog;

import org.junit.jupiter.api.Test;

/**
 * The resource view shows the station's resource report, asks the
 * station to update it, and exports its charts to a PDF page.
 */
class ResourceViewTest
{
  @Test
  void resourceViewShowsTheStationsReportUpdatesAndExports() throws Exception
  {
    boot();
    BFoxConnection station = new BFoxConnection();
    station.getChannels().add("sys", new BSysChannel());
    BFoxConnection client = new BFoxConnection();
    client.getChannels().add("sys", new BSysChannel());
    // The two connections are linked to each other, and the session is then built over the client
    // end only.
    BFoxConnection.link(station, client);
    BFoxSession session = new BFoxSession(client);

    BViewFrame frame = onEdt(() ->
    {
      BViewFrame f = new BViewFrame("Resources", new BResourceManager(), session);
      // The bounds are set before open, so the frame opens at this size.
      f.setScreenBounds(50, 10, 900, 700);
      f.open();
      return f;
    });
    try
    {
      BResourceManager view = (BResourceManager)frame.getView();
      // The canvas width stays zero until the view is laid out; the reads that follow depend on
      // the charts having been built and sized.
      waitFor("the charts", () -> frame.isShowing() && view.getSysChart().getCanvas().getWidth() > 0);
      screenshot(frame, "resource-view");

      // the property table lists the report's properties by name
      TableModel props = find(view, BTable.class).getModel();
      List<Object> names = new ArrayList<>();
      for (int i=0; i<props.getRowCount(); ++i) names.add(props.getValueAt(i, 0));
      assertTrue(names.contains("mem.max") && names.contains("engine.scan.usage"), names.toString());
      // The row for "cpu.count" is found by its name in column 0, and its column 1 must equal the
      // report's own property value.
      assertEquals(Nre.getResourceManager().report().prop("cpu.count"), props.getValueAt(names.indexOf("cpu.count"), 1));

      // cpu and memory share the time axis; the pie shows the default units
      ChartModel sys = find(view.getSysChart(), BChart.class).getModel();
      assertEquals(2, sys.getSpecCount());
      // assertSame requires a single shared axis object; two equal axes would fail.
      assertSame(sys.getSpec(0).getXAxis(), sys.getSpec(1).getXAxis());
      assertNotNull(find(view.getPieChart(), BPieChart.class).getModel());

      // update asks the station to sample now; the next poll shows the new sample (which, once the station
      // keeps its last hundred, drops the oldest)
      int[] before = Nre.getResourceManager().report().mem();
      // find returns the first button in depth-first order, so this relies on the update button
      // being the first button in the view's tree.
      BButton update = find(view, BButton.class);
      // The point (5,5) inside the button is turned into screen coordinates for the robot click.
      Point p = onEdt(() -> update.translateToScreen(new Point(5, 5)));
      robot.mouseMove((int)p.x, (int)p.y);
      robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
      robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
      // The report's memory array is saved before the click. The first wait confirms the station
      // took a new sample, and the second waits for the chart to show it.
      waitFor("the station's new sample", () -> !Arrays.equals(Nre.getResourceManager().report().mem(), before));
      Series mem = sys.getSpec(1).getSeries();
      // Each memory value in column 1 is multiplied by 1024 and truncated before it is compared
      // with the report's ints; for example 2.5 becomes 2560.
      waitFor("the chart's new sample", () -> !Arrays.equals(before,
        IntStream.range(0, mem.getRowCount()).map(i -> (int)(((BDouble)mem.getValue(i, 1)).getDouble() * 1024)).toArray()));

      // the view's registered exporter draws both charts into one page, then the shell shows a fresh view
      assertTrue(BExportDialog.hasExporters(frame, true));
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      // The export runs on the event thread into an in-memory stream, with the view and a 612 by
      // 792 page size given to PdfOp.
      onEdt(() -> { new BResourceManagerToPdf().export(new PdfOp(view, out, 612, 792)); return null; });
      try (PDDocument doc = Loader.loadPDF(out.toByteArray()))
      {
        assertEquals(1, doc.getNumberOfPages());
        BufferedImage page = new PDFRenderer(doc).renderImage(0);
        ImageIO.write(page, "png", new File("target/screenshots/resource-pdf.png"));
        // More than three colours in the top half of the rendered page shows that the charts were
        // drawn there, not left blank.
        assertTrue(colours(page, 0, 0, page.getWidth(), page.getHeight() / 2) > 3);
      }
      // After the export the frame holds a different view object, so the checks that follow wait
      // for that fresh view's charts.
      assertNotSame(view, frame.getView());
      BResourceManager fresh = (BResourceManager)frame.getView();
      waitFor("the fresh view's charts", () -> find(fresh.getSysChart(), BChart.class) != null);
      assertEquals(2, find(fresh.getSysChart(), BChart.class).getModel().getSpecCount());
    }
    finally
    {
      // The frame is closed on the event thread first, and only then are the station and client
      // connections closed.
      onEdt(() -> { frame.close(); return null; });
      station.close();
      client.close();
    }
  }
}
