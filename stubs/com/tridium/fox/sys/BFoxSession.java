/*
 * Stand-in for the remote station protocol (fox): the desktop's side of
 * a session with a station, over one linked connection end.
 */
package com.tridium.fox.sys;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BFoxSession is a session with a station over a BFoxConnection.
 */
public class BFoxSession
  extends BComponent
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFoxSession.class);

  public BFoxSession()
  {
    this(null);
  }

  public BFoxSession(BFoxConnection connection)
  {
    this.connection = connection;
  }

  public BFoxConnection getConnection() { return connection; }

  /**
   * Is the connection linked to the station and open.
   */
  public boolean isConnected()
  {
    return connection != null && connection.isConnected();
  }

  private final BFoxConnection connection;
}
