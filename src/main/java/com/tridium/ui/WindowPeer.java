package com.tridium.ui;

import javax.baja.gx.IRectGeom;

/**
 * WindowPeer is the interface for a native window peer.
 *
 */
public interface WindowPeer
  extends ShellPeer
{
  /**
   * Get the bounds of this window in screen coordinates.
   */
  @Override
  public IRectGeom getScreenBounds();

  /**
   * Move this window.
   */
  public void setScreenBounds(double x, double y, double w, double h);

  /**
   * Return if this window is currently showing.
   */
  public boolean isShowing();

  /**
   * Bring the window to front.
   */
  public void toFront();

  /**
   * Push the window to the back of the window stack.
   */
  public void toBack();

  /**
   * Open this window.
   */
  public void open();

  /**
   * Close this window.
   */
  public void close();
}
