/*
 * Declares an image backend that provides graphics, size, pixel access as an int array, load and
 * sync state, disposal, and animation.
 */
package com.tridium.gx;

import javax.baja.gx.Graphics;

public interface ImagePeer
{
  public Graphics getGraphics();
  public double getWidth();
  public double getHeight();

  public int[] getPixels();
  public void setPixels(int[] pixels0);

  public void dispose();

  public boolean isLoaded();
  public boolean isDimensionsLoaded();

  public void sync();
  public void syncDimensions();

  public boolean animate();
}
