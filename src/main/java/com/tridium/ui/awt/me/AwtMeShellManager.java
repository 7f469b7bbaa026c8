/*
 * Shell manager that keeps all of AwtShellManager's behaviour but reports itself as focus
 * traversable and turns drag requests into no-ops. Because startDragOperation does nothing, no
 * drag operation is ever created through this manager. Drag gestures on its widgets therefore
 * paint no drag effect and deliver no drop callbacks.
 */
package com.tridium.ui.awt.me;

import com.tridium.ui.ShellPeer;
import com.tridium.ui.awt.AwtShellManager;

import javax.baja.ui.BWidget;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.transfer.BTransferWidget;
import javax.baja.ui.transfer.DragRenderer;
import javax.baja.ui.transfer.TransferContext;

/**
 * AwtMeShellManager is a variation of AwtShellManager
 * without drag support.
 */
@Deprecated
public class AwtMeShellManager extends AwtShellManager
{

////////////////////////////////////////////////////////////////
//  Construct
////////////////////////////////////////////////////////////////

  /**
   * Constructor.
   */
  public AwtMeShellManager(BWidget shell, ShellPeer shellPeer)
  {
    // All peer and shell wiring is left to AwtShellManager, so this constructor adds nothing of
    // its own.
    super(shell, shellPeer);
  }
  
////////////////////////////////////////////////////////////////
// ShellManager
////////////////////////////////////////////////////////////////

  /** @see ShellManager#isFocusTraversable() */
  public boolean isFocusTraversable() { return true; }

  /** @see ShellManager#startDragOperation(BTransferWidget, BMouseEvent, TransferContext, DragRenderer) */
  public void startDragOperation(BTransferWidget source, BMouseEvent event, TransferContext cx, DragRenderer renderer)
  {
  }

}
