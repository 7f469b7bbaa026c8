/*
 * Exposes a Mark to AWT data transfer in two forms: the Mark itself and its string format. The
 * string is computed once, when the wrapper is made.
 */
package com.tridium.ui.awt;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.baja.space.Mark;

/**
 * MarkTransferable wraps a Mark as a Transferable.
 *
 */
public class MarkTransferable
  implements Transferable
{

  public static MarkTransferable make(Mark mark)
  {
    return new MarkTransferable(mark);
  }

  MarkTransferable(Mark mark)
  {
    this.mark = mark;
    this.string = mark.toStringFormat();
  }

  public Object getTransferData(DataFlavor flavor)
    throws IOException, UnsupportedFlavorException
  {
    // Any flavor whose MIME type starts with text receives the string, not only stringFlavor.
    if (flavor.equals(markFlavor)) return mark;
    else if (flavor.equals(DataFlavor.stringFlavor) || flavor.getMimeType().startsWith("text")) return string;
    else throw new UnsupportedFlavorException(flavor);
  }

  public DataFlavor[] getTransferDataFlavors()
  {
    // Returns a copy, so callers cannot change the shared static array that isDataFlavorSupported
    // also reads.
    return flavors.clone();
  }

  public boolean isDataFlavorSupported(DataFlavor flavor)
  {
    DataFlavor[] flavors = this.getTransferDataFlavors();
    for (int i = 0; i < flavors.length; ++i)
      if (flavor.equals(flavors[i])) return true;
    return false;
  }

  /** DataFlavor for Mark. */
  public final static DataFlavor markFlavor = createFlavor();

  /** Create DataFlavor for mark. */
  static DataFlavor createFlavor()
  {
    try
    {
      // If building the flavor throws, the error is printed and markFlavor is null, which also
      // leaves a null first entry in flavors.
      return ((AwtUiEnv)AwtUiEnv.get()).makeMarkDataFlavor();
    }
    catch(Throwable e)
    {
      e.printStackTrace();
      return null;
    }
  }

  /** Flavors supported. */
  static DataFlavor[] flavors =
  {
    markFlavor,
    DataFlavor.stringFlavor,
  };

  Mark mark;
  String string;
}
