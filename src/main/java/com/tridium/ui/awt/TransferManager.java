/*
 * Converts between transfer envelopes and AWT transferables, handling only string and mark
 * payloads. toAwt follows the envelope's first format, and a null envelope becomes a shared
 * selection holding a sentinel string; fromAwt prefers the mark flavor, falls back to the string
 * flavor and turns the sentinel back into null. ClipboardManager applies the pair to one AWT
 * clipboard, and defaultClipboardManager is bound to the system clipboard.
 */
package com.tridium.ui.awt;

import com.tridium.ui.UiEnv;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.security.AccessController;
import java.security.PrivilegedAction;

import javax.baja.space.Mark;
import javax.baja.ui.transfer.TransferEnvelope;
import javax.baja.ui.transfer.TransferFormat;
import javax.baja.ui.transfer.UnsupportedFormatException;

/**
 * TransferManager converts between Baja transfer envelopes
 * and AWT transferables.
 */
public class TransferManager
{ 
  ////////////////////////////////////////////////////////////////
  // Translation
  ////////////////////////////////////////////////////////////////

  public static Transferable toAwt(TransferEnvelope e)
  { 
    // check for null or empty
    if (e == null) return empty;
  
    // get the first format supported
    TransferFormat[] formats = e.getFormats();
    
    // string
    if (formats[0].equals(TransferFormat.string))
    {
      // Only formats[0] is consulted, so an envelope whose first format is neither string nor mark
      // is rejected even if it lists a supported one later.
      String data = (String)e.getData(TransferFormat.string);
      return new StringSelection(data);
    }
    
    // mark
    if (formats[0].equals(TransferFormat.mark))
    {
      Mark mark = (Mark)e.getData(TransferFormat.mark);
      return MarkTransferable.make(mark);
    }
    
    // unknown format
    throw new IllegalStateException("Unknown transfer envelope");
  }
 
  public static TransferEnvelope fromAwt(Transferable t)
  { 
    // null
    if (t == null) return null;
    
    try
    { 
      // mark
      if (t.isDataFlavorSupported(MarkTransferable.markFlavor))
      {
        Mark mark = (Mark)t.getTransferData(MarkTransferable.markFlavor);
        return TransferEnvelope.make(mark);
      }
    
      // string
      String string = (String)t.getTransferData(DataFlavor.stringFlavor);
      // The sentinel stored for a null envelope reads back as null, so clearing the clipboard
      // round-trips.
      if (string.equals(emptyString)) return null;
      return TransferEnvelope.make(string);
    }
    catch(Exception e)
    {
      // A missing string flavor, a failed read or an unexpected data type all surface as
      // UnsupportedFormatException, with the cause kept.
      throw new UnsupportedFormatException(e);
    }
  }
  
////////////////////////////////////////////////////////////////
// ClipboardManager
////////////////////////////////////////////////////////////////

  public static class ClipboardManager implements UiEnv.ClipboardManager
  {
    public ClipboardManager(Clipboard awtClipboard)
    {
      this.awtClipboard = awtClipboard;
    }

    public TransferEnvelope getContents()
    {
      Transferable t = (Transferable)AccessController.doPrivileged(new PrivilegedAction() { 
        public Object run()
        {
          // Read inside doPrivileged so the permission check stops at this class's own permissions
          // rather than the caller's.
          return awtClipboard.getContents(null);
        }
      });
  
      TransferEnvelope e = fromAwt(t); 

      return e;
    }

    public void setContents(TransferEnvelope e)
    {
      Transferable t = toAwt(e);
      awtClipboard.setContents(t, null);
    }

	Clipboard awtClipboard;
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  public static final ClipboardManager defaultClipboardManager = new ClipboardManager(Toolkit.getDefaultToolkit().getSystemClipboard());

  /**
   * Referencing emptyString before its declaration is legal because it is a compile-time constant,
   * inlined into this initializer.
   */
  final static StringSelection empty = 
      (StringSelection)AccessController.doPrivileged(new PrivilegedAction() { 
      public Object run()
      {
        return new StringSelection(emptyString);  
      }
  });
  final static String emptyString = "!_empty_*&^"; 
 
}
