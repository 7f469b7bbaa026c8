package javax.baja.pdf;

import java.io.OutputStream;

import javax.baja.sys.BObject;

/**
 * PdfOp is one PDF export: the object to export, the stream the
 * document is written to and the page size in points.
 */
public class PdfOp
{
  public PdfOp(BObject target, OutputStream out, double width, double height)
  {
    this.target = target;
    this.out = out;
    this.width = width;
    this.height = height;
  }

  /**
   * The object being exported.
   */
  public BObject get() { return target; }

  public OutputStream getOutputStream() { return out; }

  /**
   * The page width in points.
   */
  public double getWidth() { return width; }

  /**
   * The page height in points.
   */
  public double getHeight() { return height; }

  private final BObject target;
  private final OutputStream out;
  private final double width;
  private final double height;
}
