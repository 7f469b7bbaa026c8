package com.tridium.pdf.gx;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.baja.gx.BColor;
import javax.baja.gx.Graphics;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

import com.tridium.gx.awt.AwtEnv;
import com.tridium.gx.awt.AwtGraphics;

/**
 * PdfDocument is a PDF document of pages of one size.  Each page
 * is painted through a Graphics at RESOLUTION pixels a point and
 * placed on the page as an image; close() writes the document to
 * the stream.
 */
public class PdfDocument
{
  public static final double RESOLUTION = 2;

  public PdfDocument(OutputStream out, double width, double height)
  {
    this.out = out;
    this.width = width;
    this.height = height;
    // pages are measured and painted through the AWT environment
    AwtEnv.get();
  }

  public double getPageWidth() { return width; }

  public double getPageHeight() { return height; }

  public int getPageCount() { return doc.getNumberOfPages() + (pixels != null ? 1 : 0); }

  /**
   * End the page being painted and start a new white one; the
   * graphics works in points.
   */
  public Graphics newPage()
    throws IOException
  {
    endPage();
    pixels = new BufferedImage((int)Math.ceil(width * RESOLUTION), (int)Math.ceil(height * RESOLUTION), BufferedImage.TYPE_INT_RGB);
    g2 = pixels.createGraphics();
    AwtEnv.makeHighQuality(g2);
    g2.scale(RESOLUTION, RESOLUTION);
    Graphics g = new AwtGraphics(g2);
    g.setBrush(BColor.white);
    g.fillRect(0, 0, width, height);
    return g;
  }

  /**
   * End the last page and write the document.
   */
  public void close()
    throws IOException
  {
    try
    {
      endPage();
      doc.save(out);
    }
    finally
    {
      doc.close();
    }
  }

  private void endPage()
    throws IOException
  {
    if (pixels == null) return;
    g2.dispose();
    PDPage page = new PDPage(new PDRectangle((float)width, (float)height));
    doc.addPage(page);
    PDImageXObject image = LosslessFactory.createFromImage(doc, pixels);
    try (PDPageContentStream content = new PDPageContentStream(doc, page))
    {
      content.drawImage(image, 0, 0, (float)width, (float)height);
    }
    pixels = null;
    g2 = null;
  }

  private final PDDocument doc = new PDDocument();
  private final OutputStream out;
  private final double width;
  private final double height;
  private BufferedImage pixels;
  private Graphics2D g2;
}
