package com.tridium.chart.pdf;

import com.tridium.chart.wb.BResourceManager;
import com.tridium.pdf.BPdfFlowPane;
import com.tridium.pdf.BWidgetToPdf;
import com.tridium.pdf.gx.PdfDocument;

import javax.baja.pdf.BPdfExporter;
import javax.baja.pdf.PdfOp;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.ui.CommandEvent;
import javax.baja.workbench.view.BIWbViewExporter;

/**
 * BResourceManagerToPdf is a Workbench PdfExporter for use with BResourceManager.
 */
public class BResourceManagerToPdf extends BPdfExporter implements BIWbViewExporter
{
  @Override
  public Type getType()
  {
    return BResourceManagerToPdf.TYPE;
  }

  /**
   * {@code BResourceManagerToPdf} type.
   */
  @SuppressWarnings("unused")
  public static final Type TYPE = Sys.loadType(BResourceManagerToPdf.class);

  /**
   * Exports the BResourceManager target's charts to a PDF document.
   */
  @Override
  public void export(PdfOp op) throws Exception
  {
    PdfDocument doc = new PdfDocument(op.getOutputStream(), op.getWidth(), op.getHeight());
    
    BObject target = op.get();
    if (target instanceof BResourceManager)
    {
      BResourceManager manager = (BResourceManager)target;
      
      BPdfChartPane pc1 = new BPdfChartPane();
      pc1.fromWidget(manager.getSysChart(), op);
      
      BPdfChartPane pc2 = new BPdfChartPane();
      pc2.fromWidget(manager.getPieChart(), op);

      // Kludge to reuse BPdfFlowPane simply manage and render document
      BPdfFlowPane flow = new BPdfFlowPane();
      flow.add(null, pc1);
      flow.add(null, new BLabel(" "));
      flow.add(null, pc2);
      flow.setupPane();
  
      BWidgetToPdf exporter = new BWidgetToPdf();
      exporter.renderDocument(flow, doc, op);

      // Kludge to force rebuild of the chart
      manager.getWbShell().getRefreshCommand().doInvoke(new CommandEvent(null));
    }
  }
}
