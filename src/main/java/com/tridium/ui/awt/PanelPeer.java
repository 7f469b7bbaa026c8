/*
 * Wraps a shell manager in an AWT panel: installShellManager keeps a reference and adds it, cast
 * to a Component, as the BorderLayout center so it fills the panel.
 */
package com.tridium.ui.awt;

import com.tridium.ui.ShellManager;
import com.tridium.ui.ShellPeer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Panel;

import javax.baja.gx.IRectGeom;

/**
 * PanelPeer is an AWT panel which hosts a shell manager.
 */
public final class PanelPeer
  extends Panel
  implements ShellPeer
{ 
  public void installShellManager(ShellManager shellManager) 
  { 
    this.shellManager = shellManager;
    setLayout(new BorderLayout());
    add(BorderLayout.CENTER, (Component)shellManager);
  }
  
  public IRectGeom getScreenBounds() { return null; }


  private  ShellManager shellManager;
  
}
