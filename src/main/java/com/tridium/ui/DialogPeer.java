package com.tridium.ui;

/**
 * DialogPeer is the abstract model for a native dialog window peer.
 */
public interface DialogPeer
  extends WindowPeer
{

  public String getTitle();

  public void setTitle(String s);

  public boolean isResizable();

  public void setResizable(boolean b);

  public boolean isModal();

  public void setModal(boolean b);

}
