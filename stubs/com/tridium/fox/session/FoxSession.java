/*
 * Stand-in for the remote station protocol (fox): a session is one end
 * of a connection, known by its id while open. Pausing its timeout
 * hands out a token; the timeout stays paused until every token is
 * handed back.
 */
package com.tridium.fox.session;

import java.util.HashSet;
import java.util.Set;

import com.tridium.fox.sys.BFoxConnection;

/**
 * FoxSession is an open session over a BFoxConnection.
 */
public class FoxSession
{
  /**
   * Open a session of the id over the connection.
   */
  public FoxSession(String id, BFoxConnection conn)
  {
    this.id = id;
    this.conn = conn;
    Fox.register(this);
  }

  public String getId() { return id; }

  public BFoxConnection conn() { return conn; }

  public String getRemoteHost() { return conn.getRemoteHost(); }

  public synchronized Object pauseSessionTimeout()
  {
    Object token = new Object();
    pauses.add(token);
    return token;
  }

  public synchronized void resumeSessionTimeout(Object token)
  {
    pauses.remove(token);
  }

  public synchronized boolean isSessionTimeoutPaused()
  {
    return !pauses.isEmpty();
  }

  public void close()
  {
    Fox.unregister(this);
    conn.close();
  }

  private final String id;
  private final BFoxConnection conn;
  private final Set<Object> pauses = new HashSet<>();
}
