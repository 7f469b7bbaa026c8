/*
 * Stand-in for the remote station protocol (fox): the channels of a
 * connection, held as its children.
 */
package com.tridium.fox.sys;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.tridium.fox.sys.file.BFileChannel;

/**
 * BFoxChannelRegistry holds the channels of a BFoxConnection.
 */
public class BFoxChannelRegistry
  extends BComponent
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFoxChannelRegistry.class);

  /**
   * Get the channel of the name, or null.
   */
  public BFoxChannel getChannel(String name)
  {
    for (BFoxChannel c : getChildren(BFoxChannel.class))
      if (c.getChannelName().equals(name)) return c;
    return null;
  }

  public BFileChannel getFileChannel()
  {
    return (BFileChannel)getChannel("file");
  }

  public BSysChannel getSysChannel()
  {
    return (BSysChannel)getChannel("sys");
  }
}
