package com.tridium.ui;

import javax.baja.gx.BImage;

/**
 * FramePeer is the abstract model for a native frame window peer.
 */
public interface FramePeer
  extends WindowPeer
{

  public String getTitle();

  public void setTitle(String s);

  public BImage getIconGxImage();

  public void setIconGxImage(BImage img);

  public void setUndecorated(boolean b);

}
