/*
 * Shell manager that adds keyboard focus, input-method composition, mouse-wheel routing and native
 * file drops on top of AwtShellManager. Wheel events are fired on the widget under the mouse and
 * bubble up through its parents until consumed. Input method events and queries are delegated to
 * an InputMethodManager created once in the constructor. A native drop of a file list accepts only
 * the first file and opens it as a hyperlink in a NiagaraWbShell. Widget-to-widget drags are
 * handed to a new AwtSeDragOperation stored in the static dragOperation.
 */
package com.tridium.ui.awt.se;

import com.tridium.ui.NiagaraWbShell;
import com.tridium.ui.ShellPeer;
import com.tridium.ui.awt.AwtShellManager;

import java.awt.AWTEvent;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.InputMethodEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.im.InputMethodRequests;
import java.io.File;
import java.util.List;

import javax.baja.file.BFileSystem;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComplex;
import javax.baja.ui.BWidget;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.transfer.BTransferWidget;
import javax.baja.ui.transfer.DragRenderer;
import javax.baja.ui.transfer.TransferContext;

/**
 * AwtSeShellManager is a variation of AwtShellManager with
 * mouse wheel, native file drop and input method support.
 */
public class AwtSeShellManager
  extends AwtShellManager
  implements DropTargetListener
{

  ///////////////////////////////////////////////////////////////
  // construct/install
  ///////////////////////////////////////////////////////////////

  /**
   * Constructor.
   */
  public AwtSeShellManager(BWidget shell, ShellPeer shellPeer)
  {
    super(shell, shellPeer);
    setFocusable(true);
    // With traversal keys disabled, Tab and Shift+Tab arrive as ordinary key events for the
    // widgets instead of being consumed by AWT focus traversal.
    setFocusTraversalKeysEnabled(false);
    enableInputMethods(true);
    // Enabling these masks makes the process* overrides receive the events even when no listener
    // is registered.
    enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK | AWTEvent.KEY_EVENT_MASK
      | AWTEvent.FOCUS_EVENT_MASK | AWTEvent.INPUT_METHOD_EVENT_MASK | AWTEvent.MOUSE_WHEEL_EVENT_MASK);
    // Registers this object as the native drop listener, allowing copy or move at the AWT level,
    // although dragEnter only ever accepts copy.
    dropTarget = new DropTarget(this, DnDConstants.ACTION_COPY_OR_MOVE, this);
    // Created once and final; getInputMethodRequests and processInputMethodEvent both depend on
    // this instance.
    methodManager = new InputMethodManager(this);
  }

  ///////////////////////////////////////////////////////////////
  // MouseWheelListener
  ///////////////////////////////////////////////////////////////

  public void processMouseWheelEvent(MouseWheelEvent evt)
  {
    // The widget tree sees the wheel event before super passes it to any registered AWT listeners.
    wheel(evt);
    super.processMouseWheelEvent(evt);
  }

  /**
   * Route a mouse wheel event to the widget under the mouse,
   * bubbling up through its parents until consumed.
   */
  void wheel(MouseWheelEvent src)
  {
    // get mouse over
    BWidget w = mouseManager.over();
    // With no widget under the mouse the wheel event goes nowhere in the widget tree.
    if (w == null) return;

    // fire mouse wheel, bubbling up until consumed
    BMouseEvent bb = mouseManager.fire(MouseWheelEvent.MOUSE_WHEEL, src, w);
    // The same BMouseEvent object is re-fired on each parent until one consumes it or a parent is
    // not a BWidget. For example, an unconsumed wheel event on a child inside a scrolling
    // container reaches the container next, and an exception from one parent is printed while
    // bubbling continues.
    while(!bb.isConsumed())
    {
      BComplex p = w.getParent();
      if (!( p instanceof BWidget)) break;
      w = (BWidget)p;
      try
      {
        w.fireMouseEvent(bb);
      }
      catch(Throwable t)
      {
        t.printStackTrace();
      }
    }

  }

  ///////////////////////////////////////////////////////////////
  // ShellManager
  ///////////////////////////////////////////////////////////////

  public void startDragOperation(BTransferWidget source, BMouseEvent event, TransferContext cx, DragRenderer renderer)
  {
    // Replaces any existing operation. The new operation immediately updates at the mouse
    // manager's last position from its constructor.
    dragOperation = new AwtSeDragOperation(this, source, event, cx, renderer);
  }

  ///////////////////////////////////////////////////////////////
  // DropTargetListener
  ///////////////////////////////////////////////////////////////

  public void dragEnter(DropTargetDragEvent event)
  {
    // Only file lists are accepted, and only as a copy. Anything else is rejected on enter, so the
    // platform shows a no-drop indicator.
    if (event.isDataFlavorSupported(DataFlavor.javaFileListFlavor))
      event.acceptDrag(DnDConstants.ACTION_COPY);
    else
      event.rejectDrag();
  }

  /**
   * Acceptance is decided once in dragEnter, so exit, over and action changes need no handling.
   */
  public void dragExit(DropTargetEvent event)
  {
  }

  public void dragOver(DropTargetDragEvent event)
  {
  }

  public void drop(DropTargetDropEvent event)
  {
    boolean success = false;
    try
    {
      if (event.isDataFlavorSupported(DataFlavor.javaFileListFlavor))
      {
        event.acceptDrop(DnDConstants.ACTION_COPY);

        Transferable data = event.getTransferable();
        List list = (List)data.getTransferData(DataFlavor.javaFileListFlavor);
        // Only the first file is used. An empty list throws here, and the exception is caught and
        // printed below.
        File f = (File)list.get(0);

        // link to this file as an ord
        if (shell instanceof NiagaraWbShell)
        {
          // In any other shell type the drop is accepted but has no effect.
          BOrd ord = BFileSystem.INSTANCE.localFileToOrd(f);
          ((NiagaraWbShell)shell).hyperlink(ord);
        }
        success = true;
      }
      else
      {
        event.rejectDrop();
      }
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
    // dropComplete runs on every path, reporting failure for rejected drops and drops whose
    // processing threw.
    event.dropComplete(success);
  }

  public void dropActionChanged(DropTargetDragEvent event)
  {
  }

////////////////////////////////////////////////////////////////
// InputMethodRequests
////////////////////////////////////////////////////////////////

  /**
   * Override InputMethodRequests.
   */
  public InputMethodRequests getInputMethodRequests()
  {
    // AWT's input method framework queries this object for committed text, caret offsets and text
    // locations.
    return methodManager;
  }

  /**
   * Override processInputMethodEvent.
   */
  public void processInputMethodEvent(InputMethodEvent event)
  {
    // The focused text editor sees the event before super hands it to any registered AWT
    // listeners.
    methodManager.process(event);
    super.processInputMethodEvent(event);
  }

  ///////////////////////////////////////////////////////////////
  // Fields
  ///////////////////////////////////////////////////////////////

  private DropTarget dropTarget;
  public final InputMethodManager methodManager;

}
