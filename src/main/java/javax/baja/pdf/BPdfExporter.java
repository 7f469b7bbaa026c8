package javax.baja.pdf;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BPdfExporter writes an object as a PDF document; subclasses are
 * registered as agents on the types they export.
 */
public abstract class BPdfExporter
  extends BObject
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPdfExporter.class);

  /**
   * Write op.get() to op.getOutputStream().
   */
  public abstract void export(PdfOp op)
    throws Exception;
}
