/*
 * Defines one drag-and-drop transfer as callbacks that a shell manager drives: mouse and key
 * events, periodic pulses and painting the drag effect. The operation ends either by cancel or by
 * firing a drop onto a transfer widget. PopupCommand lets a popup menu choose that ending.
 */
package com.tridium.ui.awt;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.baja.gx.Graphics;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.transfer.BTransferWidget;
import javax.baja.ui.transfer.TransferConst;

/**
 * DragOperation represents a transfer sequence: drag/copy/move/drop.
 */
public abstract class DragOperation
  implements TransferConst
{

//////////////////////////////////////////////////////////////////////////
// Operation
//////////////////////////////////////////////////////////////////////////

  public abstract void paintDragEffect(AwtShellManager shellManager, Graphics g);

  public abstract void process(AwtShellManager shellManager, MouseEvent event);
  public abstract void pulse();
  public abstract void process(AwtShellManager shellManager, KeyEvent event);
  public abstract void cancel();
  public abstract void fireDrop(BTransferWidget target, int action);

//////////////////////////////////////////////////////////////////////////
// Popup
//////////////////////////////////////////////////////////////////////////

  public class PopupCommand
    extends Command
  {
    public PopupCommand(BWidget owner, String text, int action)
    {
      super(owner, text);
      // The owner must be a BTransferWidget, or this cast throws ClassCastException.
      this.target = (BTransferWidget)owner;
      this.action = action;
    }

    public CommandArtifact doInvoke()
    {
      // A zero or negative action cancels instead of dropping, the same as dismissing the popup.
      if (action <= 0)
        DragOperation.this.cancel();
      else
        DragOperation.this.fireDrop(target, action);
      return null;
    }

    public void popupCanceled()
    {
      DragOperation.this.cancel();
    }

    BTransferWidget target;
    int action;
  }

}
