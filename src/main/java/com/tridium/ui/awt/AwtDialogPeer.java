/*
 * Hosts a shell manager component inside an AWT dialog owned by a frame or another dialog, and
 * forwards its window events to the shell widget. installShellManager must run first, because
 * open, close and window handling all use the stored manager. open activates the manager and then
 * shows the dialog; close deactivates it, hides the dialog and disposes it.
 */
package com.tridium.ui.awt;

import com.tridium.ui.DialogPeer;
import com.tridium.ui.ShellManager;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.security.AccessController;
import java.security.PrivilegedAction;

import javax.baja.gx.IRectGeom;
import javax.baja.gx.RectGeom;
import javax.baja.ui.BDialog;
import javax.baja.ui.event.BWindowEvent;

/**
 * AwtDialogPeer
 *
 */
public class AwtDialogPeer extends Dialog implements DialogPeer
{

  public AwtDialogPeer(Frame frame, String title, boolean modal)
  {
    super(frame, title, modal);
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
  }

  public AwtDialogPeer(Dialog dialog, String title, boolean modal)
  {
    super(dialog, title, modal);
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
  }

  public void installShellManager(ShellManager sm)
  {
    shellManager = sm;
    setLayout(new java.awt.BorderLayout());
    // The BorderLayout center stretches the manager over the whole dialog, and the cast fails
    // unless the manager is a Component.
    add("Center", (Component)sm);
  }

  public IRectGeom getScreenBounds()
  {
    return new RectGeom(getX(), getY(), getWidth(), getHeight());
  }

  public void setScreenBounds(double x, double y, double w, double h)
  {
    setBounds((int)x, (int)y, (int)w, (int)h);
  }

  public void open()
  {
    // Activation and showing run with this class's own privileges rather than the caller's.
    AccessController.doPrivileged(new PrivilegedAction<Object>()
      { public Object run() { shellManager.activate(); setVisible(true); return null; } }
    );
  }

  public void close()
  {
    shellManager.deactivate();
    setVisible(false);
    dispose();
  }

  public void processWindowEvent(WindowEvent e)
  {
    BDialog source = (BDialog)shellManager.getShell();
    source.fireWindowEvent( new BWindowEvent(e.getID(), source) );
  }

  private ShellManager shellManager;

}
