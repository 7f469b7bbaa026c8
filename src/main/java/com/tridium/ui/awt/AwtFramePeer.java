/*
 * Hosts a shell manager component in a top-level AWT frame, forwards the frame's window events to
 * the shell widget, and keeps a gx icon alongside its AWT form. open activates the manager before
 * showing the frame; close deactivates the manager and then only hides the frame, without
 * disposing it.
 */
package com.tridium.ui.awt;

import com.tridium.gx.awt.AwtEnv;
import com.tridium.ui.FramePeer;
import com.tridium.ui.ShellManager;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.WindowEvent;

import javax.baja.gx.BImage;
import javax.baja.gx.IRectGeom;
import javax.baja.gx.RectGeom;
import javax.baja.ui.BFrame;
import javax.baja.ui.event.BWindowEvent;

/**
 * AwtFramePeer
 *
 */
public class AwtFramePeer extends Frame implements FramePeer
{
  
  public AwtFramePeer(String title)
  {
    super(title);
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
  } 
  
  public BImage getIconGxImage()
  { 
    return iconImage;
  }

  public void setIconGxImage(BImage icon)
  { 
    iconImage = icon;
    // The gx image is kept for getIconGxImage, and its AWT image, obtained through AwtEnv, becomes
    // the frame's title-bar icon.
    setIconImage( AwtEnv.peer(icon).image() );
  }
  
  public void processWindowEvent(WindowEvent e)
  {
    // Each event's id is passed on unchanged, and the cast fails unless the shell is a BFrame.
    BFrame source = (BFrame)shellManager.getShell();
    source.fireWindowEvent( new BWindowEvent(e.getID(), source) );
  }
  
  private ShellManager shellManager;
  private BImage iconImage;
}
