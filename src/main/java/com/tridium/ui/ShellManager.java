/*
 * Sets out what a shell's manager must provide: the shell widget it belongs to, and a ShellPeer
 * that does the native work. The methods cover activation, painting, turning widget coordinates
 * into screen positions, layout, focus and hover, drag and drop, enabling input, the busy state
 * and the cursor. Three rendering choices have default answers that an implementation may
 * override. The nested factory interface creates peers without naming a concrete peer class, and
 * ShellPeer.installShellManager is the shown means of attaching a manager to a peer.
 */
package com.tridium.ui;

import javax.baja.gx.Point;
import javax.baja.ui.BWidget;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.transfer.BTransferWidget;
import javax.baja.ui.transfer.DragRenderer;
import javax.baja.ui.transfer.TransferContext;

/**
* ShellManager is the interface for Shell state.
*
*/
public interface ShellManager
{
  /**
   * Get the Shell this manager is attached to.
   */
  public BWidget getShell();

  /**
   * Get the peer which does all the work. 
   */
  public ShellPeer getShellPeer();

  /**
   * Activate this Shell.
   */
  public void activate();

  /**
   * Deactivate this Shell.
   */
  public void deactivate();

  /**
   * Repaint this Shell.
   */
  public void repaint();

  /**
   * Repaint the region in given widget's coordinate space.
   */
  public void repaint(BWidget w, int x, int y, int width, int height);

  /**
   * Translate a point from the given widget's coordinate space to the 
   * shell's peer screen space.
   */
  public Point translateToScreen(BWidget w, Point pos);

  /**
   * Re-layout the current shell.
   */
  public void relayout(BWidget w, boolean force);

  /**
   * Request a delayed re-layout the current shell.  Return true if
   * the layout is successfully enqueued.
   */
  public boolean enqueueRelayout(BWidget w);

  /**
   * Return if the given widget is contained by
   * the context which currently has keyboard focus.
   */
  public boolean hasFocus(BWidget w);

  /**
   * Request that the specified widget is granted focus.
   */
  public void requestFocus(BWidget w);

  /**
   * Return the widget the given shell currently
   * has focus on, or null if no widget has focus.
   */
  public BWidget getCurrentFocus();

  /**
   * Reset the hover state for the given widget.
   */
  public void resetHover(BWidget widget);
  
  /**
   * Start a drag operation.
   */
  public void startDragOperation(BTransferWidget source, BMouseEvent event,
                                 TransferContext context, DragRenderer dragRenderer);

  /**
   * Disable input for this Shell.
   */
  public void disableInput();

  /**
   * Enable input for this Shell.
   */
  public void enableInput();


  /**
   * Compute the current widget with the mouse cursor.
   */
  public void checkMouseOver();
  
  /**
   * Set the "busy state" of the Shell.
   */
  public void enterBusy(BWidget source);
  
  /**
   * Clear the "busy state" of the Shell.
   */
  public void exitBusy(BWidget source);

  /**
   * Update the mouse cursor of this Shell.
   */
  public void updateMouseCursor();

  /**
   * Whether a fresh layout is forced.  Defaults to true.
   */
  default public boolean forceFreshLayout() { return true; }

  /**
   * Whether scaling transforms are allowed.  Defaults to true.
   */
  default public boolean allowScalingTransforms() { return true; }

  /**
   * If true, paint translucent shapes.  Defaults to false.
   */
  default public boolean paintTranslucentShapes() { return false; }
  
  /**
   * Is this in a non-deployed context?
   */
  public boolean isDesignTime();
  
////////////////////////////////////////////////////////////////
// Inner classes
////////////////////////////////////////////////////////////////

  /**
   * Interface used to implement a generic "ShellPeer"
   * factory.
   */
  public interface ShellPeerFactory
  {
    /**
     * Each call must supply a ShellPeer; the factory is the point where the concrete peer type is
     * chosen.
     */
    public ShellPeer newShellPeer();
  }
    
  /**
   * A separate nested interface, not a subtype of ShellManager, for shells that offer a debug
   * hook.
   */
  public static interface DebugShell
  {
    /**
     * Takes no arguments and returns nothing; what it does is left entirely to the implementation.
     */
    public void debug();
  }
}
