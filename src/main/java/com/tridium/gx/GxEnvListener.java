/*
 * Declares a single callback, through which a listener is asked to repaint everything.
 */
package com.tridium.gx;

public interface GxEnvListener
{
  public void repaintAll();
}
