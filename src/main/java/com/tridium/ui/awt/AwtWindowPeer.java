/*
 * Hosts a shell manager component in an undecorated AWT window owned by a frame or another window,
 * and forwards its window events to the shell widget. open activates the manager and then shows
 * the window; close deactivates it, hides the window and disposes it.
 */
package com.tridium.ui.awt;

import com.tridium.ui.ShellManager;
import com.tridium.ui.WindowPeer;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowEvent;

import javax.baja.gx.IRectGeom;
import javax.baja.gx.RectGeom;
import javax.baja.ui.BWindow;
import javax.baja.ui.event.BWindowEvent;

/**
 * AwtWindowPeer
 *
 */
public class AwtWindowPeer extends Window implements WindowPeer
{

  public AwtWindowPeer(Frame frame)
  {
    super(frame);
    // Enabling window events lets processWindowEvent receive them even when no listener is
    // registered.
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
  }

  public AwtWindowPeer(Window popup)
  {
    super(popup);
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
  }

  public void installShellManager(ShellManager sm)
  {
    shellManager = sm;
    setLayout(new java.awt.BorderLayout());
    add("Center", (Component)sm);
  }

  public IRectGeom getScreenBounds()
  {
    return new RectGeom(getX(), getY(), getWidth(), getHeight());
  }

  public void setScreenBounds(double x, double y, double w, double h)
  {
    // The casts truncate toward zero, so a width of 99.9 becomes 99.
    setBounds((int)x, (int)y, (int)w, (int)h);
  }

  public void open()
  {
    shellManager.activate();
    setVisible(true);
  }

  public void close()
  {
    shellManager.deactivate();
    setVisible(false);
    dispose();
  }
  
  public void processWindowEvent(WindowEvent e)
  {
    BWindow source = (BWindow)shellManager.getShell();
    source.fireWindowEvent( new BWindowEvent(e.getID(), source) );
  }
  
  private ShellManager shellManager;  

}
