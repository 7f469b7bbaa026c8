/*
 * Undecorated AWT dialog that hosts a shell manager filling its whole client area. Every window
 * event it receives is forwarded to the shell, which must be a BRoundedDialog, as a BWindowEvent.
 * installShellManager must run before open, close or any window event, because all three
 * dereference shellManager. open activates the manager and shows the dialog, and close
 * deactivates, hides and disposes it.
 */
package com.tridium.ui.awt.se;

import com.tridium.ui.DialogPeer;
import com.tridium.ui.ShellManager;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.WindowEvent;

import javax.baja.gx.IRectGeom;
import javax.baja.gx.RectGeom;
import javax.baja.ui.BRoundedDialog;
import javax.baja.ui.event.BWindowEvent;

/**
 * AwtShapedDialogPeer provides a native peer implementation
 * which displays an undecorated AWT Dialog.
 */
public class AwtShapedDialogPeer
    extends Dialog
    implements DialogPeer
{

  ///////////////////////////////////////////////////////////////
  // Constructor
  ///////////////////////////////////////////////////////////////

  /**
   * Constructor.
   */
  public AwtShapedDialogPeer(Frame owner, String title, boolean modal)
  {
    super(owner, title, modal);
    // Enabling the window mask makes processWindowEvent run even though no WindowListener is
    // added.
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    setUndecorated(true);
  }

  /**
   * Constructor.
   */
  public AwtShapedDialogPeer(Dialog owner, String title, boolean modal)
  {
    super(owner, title, modal);
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    setUndecorated(true);
  }

  ///////////////////////////////////////////////////////////////
  // ShellPeer
  ///////////////////////////////////////////////////////////////

  /**
   * Implementation of DialogPeer.installShellManager().
   * @see com.tridium.ui.DialogPeer
   */
  public void installShellManager(ShellManager shellManager)
  {
    this.shellManager = shellManager;

    // layout shell manager in my entire client area
    setLayout(new BorderLayout());
    // "Center" in a BorderLayout stretches the manager over the whole dialog. The cast requires
    // the manager to be an AWT Component.
    add("Center", (Component) shellManager);
  }

  /**
   * Implementation of DialogPeer.getScreenBounds().
   * @see com.tridium.ui.ShellPeer
   */
  public IRectGeom getScreenBounds()
  {
    // Returns AWT's current bounds unchanged, as a new RectGeom on each call.
    return new RectGeom(getX(), getY(), getWidth(), getHeight());
  }

  /**
   * Implementation of DialogPeer.setScreenBounds().
   * @see com.tridium.ui.ShellPeer
   */
  public void setScreenBounds(double x, double y, double w, double h)
  {
    // Casting truncates fractional values toward zero; for example, 10.9 becomes 10.
    setBounds((int) x, (int) y, (int) w, (int) h);
  }

  /**
   * Implementation of DialogPeer.open().
   * @see com.tridium.ui.ShellPeer
   */
  public void open()
  {
    // The manager is activated before the dialog becomes visible. close reverses this by
    // deactivating before hiding and disposing.
    shellManager.activate();
    setVisible(true);
  }

  /**
   * Implementation of DialogPeer.close().
   * @see com.tridium.ui.ShellPeer
   */
  public void close()
  {
    shellManager.deactivate();
    setVisible(false);
    dispose();
  }

  ///////////////////////////////////////////////////////////////
  // Internal
  ///////////////////////////////////////////////////////////////

  /**
   * Dispatch window events
   */
  @Override
  public void processWindowEvent(WindowEvent e)
  {
    // forward the window event to the shell dialog
    BRoundedDialog dialog = (BRoundedDialog)shellManager.getShell();
    // super is never called, so WindowListeners added directly to this dialog are not notified.
    // The cast fails if the shell is not a BRoundedDialog.
    dialog.fireWindowEvent(new BWindowEvent(e.getID(), dialog));
  }

  ///////////////////////////////////////////////////////////////
  // Members
  ///////////////////////////////////////////////////////////////

  private ShellManager shellManager;
}
