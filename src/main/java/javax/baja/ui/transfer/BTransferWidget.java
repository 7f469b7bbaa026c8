package javax.baja.ui.transfer;

import javax.baja.gx.BColor;
import javax.baja.gx.Graphics;
import javax.baja.gx.RectGeom;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.UndoManager;
import javax.baja.ui.event.BMouseEvent;

import com.tridium.ui.ShellManager;

/**
 * BTransferWidget is a widget which takes part in clipboard and
 * drag and drop transfers: dragging it starts a drag of its transfer
 * data, and a drag over it asks dragOver which actions it accepts and
 * drop to take the data.
 */
public abstract class BTransferWidget
  extends BWidget
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTransferWidget.class);

////////////////////////////////////////////////////////////////
// Data
////////////////////////////////////////////////////////////////

  /**
   * The data this widget exposes to copy or drag, or null.
   */
  public TransferEnvelope getTransferData()
    throws Exception
  {
    return null;
  }

  /**
   * Paste the context's data into this widget.
   */
  public CommandArtifact insertTransferData(TransferContext cx)
    throws Exception
  {
    return null;
  }

  /**
   * Cut this widget's transfer data.
   */
  public CommandArtifact removeTransferData(TransferContext cx)
    throws Exception
  {
    return null;
  }

  /**
   * The undo manager dropped artifacts are added to, or null.
   */
  public UndoManager getUndoManager() { return null; }

////////////////////////////////////////////////////////////////
// Drag and drop
////////////////////////////////////////////////////////////////

  /**
   * Dragging this widget starts a drag of its transfer data.
   */
  public void mouseDragStarted(BMouseEvent event)
  {
    ShellManager mgr = getShellManager();
    if (mgr == null) return;
    try
    {
      TransferEnvelope env = getTransferData();
      if (env == null) return;
      mgr.startDragOperation(this, event, new TransferContext(null, TransferConst.ACTION_COPY, env), renderer);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public void dragEnter(TransferContext cx) {}

  /**
   * The actions (TransferConst.ACTION_COPY, ACTION_MOVE) accepted
   * for the context's data at its position; 0 for none.
   */
  public int dragOver(TransferContext cx) { return 0; }

  public void dragExit(TransferContext cx) {}

  /**
   * Take the dropped data; return the artifact to undo it or null.
   */
  public CommandArtifact drop(TransferContext cx)
    throws Exception
  {
    return null;
  }

  /**
   * Draws a small box at the mouse while dragging.
   */
  static final DragRenderer renderer = new DragRenderer()
  {
    public RectGeom getDragEffectRectGeom() { return new RectGeom(-8, -8, 17, 17); }

    public void paintDragEffect(Graphics g)
    {
      g.setBrush(BColor.black);
      g.strokeRect(-8, -8, 16, 16);
    }
  };
}
