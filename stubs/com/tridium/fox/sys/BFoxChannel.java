/*
 * Stand-in for the remote station protocol (fox): a channel is a named
 * service of a connection end; it opens circuits to the peer's channel
 * of the same name and serves the circuits the peer opens.
 */
package com.tridium.fox.sys;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.tridium.fox.session.FoxCircuit;
import com.tridium.fox.session.FoxRequest;
import com.tridium.fox.session.FoxResponse;
import com.tridium.fox.session.InvalidCommandException;

/**
 * BFoxChannel is the base of the channels of a BFoxConnection.
 */
public abstract class BFoxChannel
  extends BComponent
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFoxChannel.class);

  protected BFoxChannel(String name)
  {
    this.name = name;
    this.log = Logger.getLogger("fox." + name);
  }

  public String getChannelName() { return name; }

  /**
   * Answer a plain request.
   */
  public abstract FoxResponse process(FoxRequest req)
    throws Exception;

  /**
   * Serve a circuit the peer opened; no command by default.
   */
  public void circuitOpened(FoxCircuit cct)
    throws Exception
  {
    throw new InvalidCommandException(cct.command);
  }

  /**
   * The connection end this channel is on.
   */
  public BFoxConnection getConnection()
  {
    return (BFoxConnection)getParent().getParent();
  }

  /**
   * The context of the peer's user on this end.
   */
  public Context getSessionContext()
  {
    return getConnection().getSessionContext();
  }

  /**
   * Open a circuit with the command to the peer's channel.
   */
  public FoxCircuit openCircuit(String command)
    throws Exception
  {
    return getConnection().openCircuit(name, command);
  }

  public boolean isTraceOn() { return log.isLoggable(Level.FINE); }

  public void trace(String msg) { log.fine(msg); }

  private final String name;
  private final Logger log;
}
