/*
 * twoSeriesPane builds a line chart of two table series that share an x and a y axis, and each
 * test starts from it. The CSV test right-clicks the canvas, clicks the popup's first item with
 * the robot, fills in the export dialog's path and checks the rows written. The PDF test renders a
 * copy of the chart through BWidgetToPdf and loads the bytes back with PDFBox to check the page.
 * The hx test has the pane written as a single img tag holding a base64 PNG of the chart.
 */
package com.tridium.chart;

import static com.tridium.chart.ChartTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.baja.chart.BChartPane;
import javax.baja.chart.BLineChart;
import javax.baja.chart.BNumericAxis;
import javax.baja.chart.ChartSpec;
import javax.baja.chart.SimpleChartModel;
import javax.baja.chart.TableSeries;
import javax.baja.gx.Point;
import javax.baja.hx.HxOp;
import javax.baja.pdf.PdfOp;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.ui.BFrame;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidgetShell;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.imageio.ImageIO;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;

import com.tridium.chart.hx.BHxPxChartPane;
import com.tridium.chart.pdf.BPdfChartPane;
import com.tridium.data.BDataTable;
import com.tridium.pdf.BPdfFlowPane;
import com.tridium.pdf.BWidgetToPdf;
import com.tridium.pdf.gx.PdfDocument;
import com.tridium.ui.BOptionDialog;

import org.junit.jupiter.api.Test;

/**
 * A chart's data exports as rows joined on the key column; the
 * chart exports to a PDF page and renders as web markup.
 */
class ChartExportTest
{
  @Test
  void exportDataFromThePopupWritesTheRows() throws Exception
  {
    boot();
    BChartPane pane = twoSeriesPane();
    BFrame f = new BFrame();
    onEdt(() -> { f.setContent(new BBorderPane(pane)); f.setScreenBounds(100, 10, 600, 400); f.open(); return null; });
    // Waits until the frame is showing and the canvas has a size, so that screen coordinates taken
    // from it are valid.
    waitFor("the window", () -> f.isShowing() && pane.getCanvas().getWidth() > 0);
    settle();
    File out = File.createTempFile("chart", ".csv");
    try
    {
      BWidgetShell[] before = shells();
      // the controller opens its popup on a release that is the popup trigger, which X11 reports
      // on the press only, so the release comes as the canvas would get it on other platforms
      onEdt(() ->
      {
        // A right-button release at (200, 150) with one click, flagged as the popup trigger.
        pane.getCanvas().fireMouseEvent(new BMouseEvent(BMouseEvent.MOUSE_RELEASED, pane.getCanvas(),
          System.currentTimeMillis(), InputEvent.BUTTON3_MASK, 200, 150, 1, true));
        return null;
      });
      settle();
      // the popup opens at the release point with its first item, Export Data, on top
      Point q = onEdt(() -> pane.getCanvas().translateToScreen(new Point(230, 160)));
      robot.mouseMove((int)q.x, (int)q.y);
      robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
      robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);

      // Polls for up to 10 seconds for a showing option dialog whose content is a text field, the
      // export path prompt.
      BOptionDialog dlg = null;
      long end = System.currentTimeMillis() + 10000;
      while (dlg == null && System.currentTimeMillis() < end)
      {
        for (BWidgetShell s : shells())
          if (s instanceof BOptionDialog && ((BOptionDialog)s).isShowing() && ((BOptionDialog)s).getContent() instanceof BTextField) dlg = (BOptionDialog)s;
        Thread.sleep(50);
      }
      assertNotNull(dlg, "the export dialog");
      settle();
      BOptionDialog d = dlg;
      onEdt(() -> { ((BTextField)d.getContent()).setText(out.getPath()); return null; });
      // Five points inside the OK button's top left corner.
      Point ok = onEdt(() -> d.getOkButton().translateToScreen(new Point(5, 5)));
      robot.mouseMove((int)ok.x, (int)ok.y);
      robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
      robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
      // Waits until the file has content, since the export is written after the dialog closes.
      waitFor("the export file", () -> out.length() > 0);
      settle();

      List<String> lines = Files.readAllLines(out.toPath());
      // The header is the key column's name and then each series' name.
      assertEquals("Hour,Load,Spare", lines.get(0));
      // keys of both series in order; the key only one series has leaves the other one NaN
      assertEquals(6, lines.size(), String.join("\n", lines));
      // Key 0 is load 10 × 0 × 0 = 0 and spare 0 + 1 = 1; key 4 is load 160 and spare 5.
      assertEquals("0,0,1", lines.get(1));
      assertEquals("4,160,5", lines.get(5));
      // Spare has no key 2, so that row must not end in 3, the value 2 + 1 it would hold.
      assertTrue(lines.get(3).startsWith("2,40,") && !lines.get(3).endsWith(",3"), lines.get(3));
    }
    finally
    {
      onEdt(() -> { f.close(); return null; });
      out.delete();
    }
  }

  @Test
  void pdfExportWritesAPageWithTheChart() throws Exception
  {
    boot();
    BChartPane source = twoSeriesPane();
    // A page of 612 by 792 points, US Letter size.
    PdfOp op = new PdfOp(source, new ByteArrayOutputStream(), 612, 792);
    BPdfChartPane copy = new BPdfChartPane();
    copy.fromWidget(source, op);
    BPdfFlowPane flow = new BPdfFlowPane();
    flow.add(null, copy);
    flow.setupPane();
    new BWidgetToPdf().renderDocument(flow, new PdfDocument(op.getOutputStream(), op.getWidth(), op.getHeight()), op);

    byte[] bytes = ((ByteArrayOutputStream)op.getOutputStream()).toByteArray();
    // The output starts with the PDF header bytes.
    assertEquals("%PDF", new String(bytes, 0, 4, "ISO-8859-1"));
    try (PDDocument doc = Loader.loadPDF(bytes))
    {
      assertEquals(1, doc.getNumberOfPages());
      assertEquals(612, doc.getPage(0).getMediaBox().getWidth(), 0.5);
      BufferedImage page = new PDFRenderer(doc).renderImage(0);
      new File("target/screenshots").mkdirs();
      ImageIO.write(page, "png", new File("target/screenshots/chart-pdf.png"));
      // the chart's area at the top of the page holds the series colours
      assertTrue(colours(page, 0, 0, page.getWidth(), page.getHeight() / 3) > 3);
      // below the chart the page is blank
      assertEquals(1, colours(page, 0, page.getHeight() * 3 / 4, page.getWidth(), page.getHeight() / 4));
    }
  }

  @Test
  void hxPaneRendersAnImageOfTheChart() throws Exception
  {
    boot();
    BChartPane pane = twoSeriesPane();
    StringWriter sw = new StringWriter();
    // Precision 1 goes in through the op's facets, and the output is written to sw.
    BHxPxChartPane.INSTANCE.update(500, 300, true, new HxOp(pane, BFacets.make("precision", 1), new PrintWriter(sw)));
    // matches() needs the whole output to be the one img tag, 500 by 300, with its PNG inline as
    // base64.
    Matcher m = Pattern.compile("<img width=\"500\" height=\"300\" src=\"data:image/png;base64,([A-Za-z0-9+/=]+)\"/>").matcher(sw.toString());
    assertTrue(m.matches(), sw.toString().substring(0, Math.min(200, sw.toString().length())));
    BufferedImage img = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(m.group(1))));
    assertEquals(500, img.getWidth());
    assertEquals(300, img.getHeight());
    ImageIO.write(img, "png", new File("target/screenshots/chart-hx.png"));
    assertTrue(colours(img, 0, 0, 500, 300) > 3);
    // Rendering the chart for the web leaves the controller's trace off.
    assertFalse(pane.getController().isTraceOn());
  }

  /** A line chart of two series sharing some keys. */
  private static BChartPane twoSeriesPane()
  {
    BDataTable a = new BDataTable();
    a.addColumn("hour", "Hour", BDouble.TYPE, 0, BFacets.NULL);
    a.addColumn("load", "Load", BDouble.TYPE, 0, BFacets.NULL);
    a.startRows();
    // Load series: hours 0 to 4 with loads 0, 10, 40, 90 and 160.
    for (int i=0; i<5; ++i) { a.startRow(); a.set(BDouble.make(i), BFacets.NULL); a.set(BDouble.make(10 * i * i), BFacets.NULL); a.endRow(); }
    BDataTable b = new BDataTable();
    b.addColumn("hour", "Hour", BDouble.TYPE, 0, BFacets.NULL);
    b.addColumn("spare", "Spare", BDouble.TYPE, 0, BFacets.NULL);
    b.startRows();
    // Spare series skips hour 2, so the two series share keys 0, 1, 3 and 4, each with spare equal
    // to hour + 1.
    for (int i : new int[] { 0, 1, 3, 4 }) { b.startRow(); b.set(BDouble.make(i), BFacets.NULL); b.set(BDouble.make(i + 1), BFacets.NULL); b.endRow(); }
    SimpleChartModel model = new SimpleChartModel();
    // Both series go on the same pair of axes.
    BNumericAxis x = new BNumericAxis();
    BNumericAxis y = new BNumericAxis();
    model.add(new ChartSpec(new TableSeries("Load", a, "hour", "load"), x, y));
    model.add(new ChartSpec(new TableSeries("Spare", b, "hour", "spare"), x, y));
    return new BChartPane(new BLineChart(model));
  }
}
