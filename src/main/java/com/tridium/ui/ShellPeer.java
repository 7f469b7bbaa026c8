package com.tridium.ui;

import javax.baja.gx.IRectGeom;

/**
 * ShellPeer is the native peer for a GUI window.
 *
 */
public interface ShellPeer
{
  /**
   * Get the bounds of this peer in screen coordinates.
   */
  public IRectGeom getScreenBounds();

  /**
   * Install ShellManager into this peer.
   */
  public void installShellManager(ShellManager manager);

}
