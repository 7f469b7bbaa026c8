package com.tridium.pdf;

import javax.baja.gx.Graphics;
import javax.baja.pdf.PdfOp;
import javax.baja.ui.BWidget;

import com.tridium.pdf.gx.PdfDocument;

/**
 * BWidgetToPdf paints a widget tree onto the pages of a PDF
 * document: the widget is as wide as a page and as high as it
 * prefers, at least a page, and is cut into pages from the top.
 */
public class BWidgetToPdf
{
  public void renderDocument(BWidget widget, PdfDocument doc, PdfOp op)
    throws Exception
  {
    double w = doc.getPageWidth();
    double ph = doc.getPageHeight();
    try
    {
      widget.computePreferredSize();
      double h = Math.max(ph, widget.getPreferredHeight());
      widget.setBounds(0, 0, w, h);
      widget.layout();
      for (double top = 0; top < h; top += ph)
      {
        Graphics g = doc.newPage();
        g.translate(0, -top);
        widget.paint(g);
      }
    }
    finally
    {
      doc.close();
    }
  }
}
