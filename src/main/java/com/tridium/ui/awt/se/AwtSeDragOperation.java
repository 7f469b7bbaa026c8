/*
 * Drives an in-process drag of a BTransferWidget across one or more AWT shells. The constructor
 * seeds the mouse position, and each mouse move or pulse runs updateMouse: it repaints the union
 * of the old and new drag-effect rectangles, then hit-tests for a transfer target. The hit test
 * fires dragExit/dragEnter on a change of target and dragOver on the current one, and sets the
 * cursor from the returned action mask. Mouse events are translated from the shell where the drag
 * began into the shell currently under the mouse. A release clears the static
 * AwtShellManager.dragOperation and drops, directly or through a copy/move popup. A single shared
 * TransferContext is mutated and handed to every callback.
 */
package com.tridium.ui.awt.se;

import com.tridium.ui.awt.AwtShellManager;
import com.tridium.ui.awt.DragOperation;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.dnd.DragSource;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.baja.gx.Graphics;
import javax.baja.gx.RectGeom;
import javax.baja.ui.BDialog;
import javax.baja.ui.BMenu;
import javax.baja.ui.BSeparator;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.UndoManager;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.transfer.BTransferWidget;
import javax.baja.ui.transfer.DragRenderer;
import javax.baja.ui.transfer.TransferContext;
import javax.baja.ui.util.UiLexicon;

/**
 * AwtSeDragOperation handles a drag operation for
 * BTransferWidget.  Once initiated this object handles
 * translating peer events into drag events fired on BTransferWidgets.
 * All dragging is done via our own proprietary mechanism without
 * leveraging the native drag.
 */
public class AwtSeDragOperation
  extends DragOperation
{

////////////////////////////////////////////////////////////////
// constructors
////////////////////////////////////////////////////////////////

  /**
   * Constructor.
   */
  public AwtSeDragOperation(AwtShellManager manager,
                            BTransferWidget source,
                            BMouseEvent gestureEvent,
                            TransferContext  context,
                            DragRenderer   dragRenderer)
  {
    // dragManager stays fixed as the shell where the drag began. AWT keeps delivering dragged and
    // released events to the component where the button was pressed, so their coordinates are
    // relative to this shell.
    this.dragManager = manager;
    this.curManager  = manager;
    // Starting from the mouse manager's last position with lastx equal to mx means the first
    // repaint covers only the current rectangle.
    this.mx = this.lastx = manager.mouseManager.lastX();
    this.my = this.lasty = manager.mouseManager.lastY();
    this.source         = source;
    this.gestureEvent   = gestureEvent;
    this.context        = context;
    this.dragRenderer   = dragRenderer;
    // 16 is the same value the popup gives its copy command and that a left-button drop uses. It
    // is the action carried in every enter, exit and over context.
    this.actions        = 16;

    // initial update at the starting mouse location
    updateMouse(mx, my, false);
  }

////////////////////////////////////////////////////////////////
// DragOperation
////////////////////////////////////////////////////////////////

  /** @see DragOperation#paintDragEffect(AwtShellManager,Graphics) */
  public void paintDragEffect(AwtShellManager manager, Graphics g)
  {
    // Only the shell currently under the mouse paints the effect. After MOUSE_EXITED curManager is
    // null, so no shell paints it until the mouse re-enters one.
    if (manager != curManager) return;

    // translate and clip to draw at mouse location
    g.push();
    try
    {
      RectGeom dragEffect = dragRenderer.getDragEffectRectGeom();
      // The renderer's rectangle is relative to the mouse. With an effect of (-10,-10,20,20) and
      // the mouse at (100,50), drawing is clipped to x 90..110 and y 40..60.
      g.translate(mx, my);
      g.clip(dragEffect.x, dragEffect.y, dragEffect.width, dragEffect.height);
      dragRenderer.paintDragEffect(g);
    }
    finally
    {
      // Popping in finally keeps a throwing renderer from leaving its translation and clip on the
      // caller's Graphics.
      g.pop();
    }
  }

  /** @see DragOperation#process(AwtShellManager,MouseEvent) */
  public void process(AwtShellManager manager, MouseEvent evt)
  {
    int x = evt.getX();
    int y = evt.getY();

    switch (evt.getID())
    {
      // Entered events arrive in the entered shell's own coordinates, so this is the one case that
      // needs no translateDragToCur.
      case MouseEvent.MOUSE_ENTERED:
        this.curManager = manager;
        updateMouse(x, y, false);
        break;

      case MouseEvent.MOUSE_EXITED:
        // Leaving a shell fires dragExit on the last target. exitManager remembers the shell that
        // was left so it can be repainted to erase the effect and given back the default cursor.
        fireDragEnterExit(null);
        exitManager = curManager;
        curManager = null;
        exitManager.repaint();
        exitManager.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        break;

      case MouseEvent.MOUSE_DRAGGED:
        // Drags outside every shell are ignored, so mx and my keep the last in-shell position
        // until a shell is entered again.
        if (curManager != null)
        {
          Point p = translateDragToCur(x, y);
          updateMouse(p.x, p.y, false);
        }
        break;

      case MouseEvent.MOUSE_RELEASED:
        // The static field set by startDragOperation is cleared before dropping, as cancel does. A
        // release outside every shell ends the drag with no drop at all.
        AwtShellManager.dragOperation = null;
        if (curManager != null)
        {
          Point p = translateDragToCur(x, y);
          updateMouse(p.x, p.y, false);
          curManager.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
          drop(evt);
        }
        break;
    }
  }

  /** @see DragOperation#process(AwtShellManager,KeyEvent) */
  public void process(AwtShellManager manager, KeyEvent evt)
  {
    // little nicety, hit escape to cancel a drag operation
    if (evt.getKeyCode() == KeyEvent.VK_ESCAPE) cancel();
  }

  /** @see DragOperation#pulse() */
  public void pulse()
  {
    // Re-sends the same position with the pulse flag set, so the current target gets another
    // dragOver while the mouse is still. Because lastx becomes mx, the repaint covers one
    // rectangle.
    updateMouse(mx, my, true);
  }

////////////////////////////////////////////////////////////////
// Dispatch Drag Events
////////////////////////////////////////////////////////////////

  /**
   * Update the drag operation with new mouse coodinates
   * in the shell dialog coordinate system.
   */
  private void updateMouse(int newx, int newy, boolean pulse)
  {
    // The old position must be saved before being overwritten, because repaintDirty needs both
    // positions to erase the previous image.
    this.lastx = mx;
    this.lasty = my;
    this.mx = newx;
    this.my = newy;
    this.pulse = pulse;

    // repaint
    repaintDirty();

    // drop zone checks for enter/exit\over\drop
    checkDropZone();
  }

  /**
   * Repaint the last and current positions of the drag
   * effect in order to paint the corrent place.
   */
  private void repaintDirty()
  {
    AwtShellManager curManager = this.curManager;
    if (curManager == null) return;

    RectGeom dragEffect = dragRenderer.getDragEffectRectGeom();

    RectGeom last = new RectGeom(dragEffect);
    last.translate(lastx, lasty);

    RectGeom cur = new RectGeom(dragEffect);
    cur.translate(mx, my);

    // One repaint of the union both erases the old image and draws the new one. With an effect of
    // (0,0,20,20) moving from (100,50) to (105,52), the dirty region is (100,50,25,22).
    RectGeom dirty = RectGeom.bounds(last, cur, null);

    // awt doesn't handle negative values
    if (dirty.x < 0) dirty.x = 0;
    // Only the origin is clamped and the size is kept. For example, x -5 with width 25 becomes x
    // 0..25, which still covers every visible pixel of the union.
    if (dirty.y < 0) dirty.y = 0;

    // Casting truncates fractional coordinates toward zero.
    curManager.repaint(
      (int)dirty.x,
      (int)dirty.y,
      (int)dirty.width,
      (int)dirty.height);
  }

  /**
   * Check to see if we are currently inside of a drop zone
   * and fire enter/exit/over callbacks as appropriate.
   */
  private void checkDropZone()
  {
    AwtShellManager curManager = this.curManager;
    // With no shell under the mouse there is no hit test, the target is unchanged and the cursor
    // is left as the exit handler set it.
    if (curManager == null) return;

    // by default set cursor is drop not allowed
    Cursor cursor = DragSource.DefaultCopyNoDrop;

    // dispatch drop zone callbacks
    try
    {
      // get the widget and see if it implements BTransferWidget
      BTransferWidget newOver = null;
      // The hit test uses shell coordinates. Any widget that is not a BTransferWidget counts as no
      // target and makes the previous target receive dragExit. An exception from any callback is
      // printed, and the cursor is still updated.
      BWidget w = curManager.widgetAt(new javax.baja.gx.Point(mx, my), true);
      if (w instanceof BTransferWidget) newOver = (BTransferWidget)w;

      // fire enter/exit based on target
      fireDragEnterExit(newOver);

      // fire over - if drop allowed then set cursor to copy drop
      if (newOver != null)
      {
        // The mask is kept in overActions for drop and the popup. Any non-zero value shows the
        // copy-drop cursor, and zero leaves the no-drop cursor.
        overActions = newOver.dragOver(dragContext(newOver, actions));
        if (overActions != 0) cursor = DragSource.DefaultCopyDrop;
      }
    }
    catch (Exception e) { e.printStackTrace(); }

    // update cursor
    curManager.setCursor(cursor);
  }

  /**
   * Fire drag exit to the old target and drag enter to the specified newOver.
   */
  private void fireDragEnterExit(BTransferWidget newOver)
  {
    BTransferWidget oldOver = this.dragOver;
    // Moving within the same target fires no enter or exit, only dragOver from checkDropZone.
    if (oldOver == newOver) return;
    // The field is assigned before either callback runs, so state reflects the new target even if
    // a callback throws.
    this.dragOver = newOver;

    try
    {
      // Separate try blocks ensure a failing dragExit on the old target does not prevent dragEnter
      // on the new one.
      if (oldOver != null) oldOver.dragExit(dragContext(oldOver, actions));
    }
    catch (Throwable err) { err.printStackTrace(); }

    try
    {
      if (newOver != null) newOver.dragEnter(dragContext(newOver, actions));
    }
    catch (Throwable err) { err.printStackTrace(); }
  }

  /**
   * Cancel the drag operation.
   */
  public void cancel()
  {
    // remove self from global variable
    AwtShellManager.dragOperation = null;

    // manually fire the drop zone callbacks
    fireDragEnterExit(null);

    // Repaint over ourselves to wipe any leftovers
    if (curManager != null)
    {
      // A full repaint rather than a dirty rectangle clears the drag effect wherever it was last
      // drawn.
      curManager.repaint();
      curManager.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
  }

  /**
   * Process a drop request.
   */
  private void drop(MouseEvent evt)
  {
    // hold the mouse release event while the drop is processed
    dragManager.mouseManager.holdRelease = true;

    // drop allowed if and only if last dragOver result was not NONE
    if (dragOver == null) return;
    // If the last dragOver returned 0, the target gets dragExit with action 0 instead of a drop.
    if (overActions == 0) { dragOver.dragExit(dragContext(dragOver, overActions)); return; }

    // right button opens a popup to choose the action
    if ((evt.getModifiers() & MouseEvent.BUTTON3_MASK) != 0)
      popupForAction();
    else
      fireDrop(dragOver, 16);
  }

  /**
   * Popup a menu to determine copy action
   */
  private void popupForAction()
  {
    // lookup commands
    UiLexicon lex = UiLexicon.bajaui();
    Command cmdCopy   = new PopupCommand(dragOver, lex.getText("commands.copy.label"), 16);
    Command cmdMove   = new PopupCommand(dragOver, lex.getText("commands.move.label"), 32);
    Command cmdCancel = new PopupCommand(dragOver, lex.getText("action.cancel"), -1);

    // disable any commands not supported by what we got during dragOver
    if ((overActions & 0x10) == 0) cmdCopy.setEnabled(false);
    // Bits 0x10 and 0x20 match the copy (16) and move (32) values. An overActions of 0x30 enables
    // both commands, 0x10 enables only copy, and cancel is always enabled.
    if ((overActions & 0x20) == 0) cmdMove.setEnabled(false);

    BMenu menu = new BMenu();
    menu.add("copy", cmdCopy);
    menu.add("move", cmdMove);
    menu.add("sep", new BSeparator());
    menu.add("cancel", cmdCancel);

    // popup the menu
    javax.baja.gx.Point pt = new javax.baja.gx.Point(mx, my);
    // The menu opens relative to dragOver, so the shell-space mouse point is converted into that
    // widget's coordinates first.
    curManager.shellToWidget(dragOver, pt);    
    menu.open(dragOver, pt.x, pt.y);
  }

  /**
   * Fire a drop event using the specified action.
   */
  public void fireDrop(BTransferWidget dropTarget, int action)
  {
    fireDrop(dropTarget, dragContext(dropTarget, action));
  }

  void fireDrop(BTransferWidget dropTarget, TransferContext cx)
  {
    // enterBusy and exitBusy are paired through finally, so the shell always leaves the busy state
    // and repaints, even when drop throws.
    curManager.enterBusy(null);
    try
    {
      CommandArtifact art = dropTarget.drop(cx);
      // Only a non-null artifact is recorded, and only when the target has an undo manager. This
      // makes the drop undoable through that manager.
      if (art != null)
      {
        UndoManager um = dropTarget.getUndoManager();
        if (um != null) um.addArtifact(art);
      }
    }
    catch(Throwable t)
    {
      // A failing drop is printed and shown in an error dialog owned by the drop target, and it
      // does not propagate to the mouse handler.
      t.printStackTrace();
      String title = UiLexicon.bajaui().getText("dialog.error");
      String msg = UiLexicon.bajaui().getText("drop.error");
      BDialog.error(dropTarget, title, msg, t);
    }
    finally
    {
      curManager.exitBusy(null);
      curManager.repaint();
    }
  }

  /**
   * Construct transfer context for specified drop target.
   */
  private TransferContext dragContext(BTransferWidget target, int action)
  {
    // map mouse location to target's coordinate system
    javax.baja.gx.Point pt = new javax.baja.gx.Point(mx, my);
    // The same context object is mutated and returned on every call, so a target that keeps a
    // reference sees later actions and positions.
    curManager.shellToWidget(target, pt);

    // now configure context with appropriate information
    context.setAction(action);
    context.setPosition(pt.x, pt.y);
    // Tells the target whether this callback came from pulse rather than from real mouse movement.
    context.setPulse(pulse);
    return context;
  }

  /**
   * Translate a point from the drag manager's coordinate system
   * into the current manager's coordinate system.
   */
  private Point translateDragToCur(int x, int y)
  {
    Point p = new Point(x, y);

    Point dragLoc = dragManager.getLocationOnScreen();
    Point curLoc  = curManager.getLocationOnScreen();

    // Converts the point to screen coordinates and then into the current shell. With the drag
    // shell at screen x 100, the current shell at screen x 400 and an event at x 350, the result
    // is 350 + 100 - 400 = 50.
    p.translate(dragLoc.x, dragLoc.y);
    p.translate(-curLoc.x, -curLoc.y);

    return p;
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  BTransferWidget  source;
  /**
   * The mouse event that began the drag, as given to the constructor.
   */
  BMouseEvent         gestureEvent;
  TransferContext  context;
  DragRenderer   dragRenderer;
  /**
   * The action sent with enter, exit and over callbacks; it is fixed at 16 by the constructor.
   */
  int                  actions;
  AwtShellManager dragManager;
  /**
   * The shell under the mouse; null while the mouse is outside every shell, and mx and my are in
   * its coordinates.
   */
  AwtShellManager  curManager;
  /**
   * The shell most recently left, used only to repaint it and reset its cursor on exit.
   */
  AwtShellManager exitManager;
  int                       mx;
  int                       my;
  int                    lastx;
  int                    lasty;
  /**
   * True only for updates coming from pulse, and copied into every context built afterwards.
   */
  boolean               pulse;
  /**
   * The transfer widget that last received dragEnter, or null; only fireDragEnterExit changes it.
   */
  BTransferWidget     dragOver;
  /**
   * The mask from the last dragOver. 0 means the drop is refused, and bits 0x10 and 0x20 enable
   * copy and move in the popup.
   */
  int             overActions;

}
