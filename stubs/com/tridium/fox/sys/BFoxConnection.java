/*
 * Stand-in for the remote station protocol (fox): a connection is one
 * of two linked ends in this VM. Each end takes the circuits its peer
 * opens on a local socket of its own and hands each one, on a thread of
 * its own, to the channel it names; the session context is the one
 * the peer's user was given on this end.
 */
package com.tridium.fox.sys;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.tridium.fox.session.FoxCircuit;
import com.tridium.fox.session.InvalidCommandException;

/**
 * BFoxConnection is one end of a fox connection with its channels.
 */
public class BFoxConnection
  extends BComponent
{
  /**
   * The channels of this end.
   */
  public static final Property channels = newProperty(0, new BFoxChannelRegistry(), null);

  public BFoxChannelRegistry getChannels() { return (BFoxChannelRegistry)get(channels); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFoxConnection.class);

  public BFoxConnection()
  {
    this(null);
  }

  /**
   * Make an end whose channels serve the peer in the session context.
   */
  public BFoxConnection(Context sessionContext)
  {
    this.sessionContext = sessionContext;
  }

  /**
   * Link two ends: each listens on a local port for the circuits the
   * other opens.
   */
  public static void link(BFoxConnection a, BFoxConnection b)
    throws IOException
  {
    a.listen();
    b.listen();
    a.peer = b.address;
    b.peer = a.address;
  }

  public Context getSessionContext() { return sessionContext; }

  /**
   * The host of the peer, or null before the ends are linked.
   */
  public String getRemoteHost()
  {
    return peer == null ? null : peer.getHostString();
  }

  /**
   * Is this end linked to a peer and taking circuits.
   */
  boolean isConnected()
  {
    return peer != null && server != null && !server.isClosed();
  }

  /**
   * Open a circuit to the peer's channel of the name.
   */
  FoxCircuit openCircuit(String channel, String command)
    throws IOException
  {
    if (peer == null) throw new IOException("Connection is not linked");
    return FoxCircuit.open(peer, channel, command);
  }

  /**
   * Stop taking circuits.
   */
  public void close()
  {
    try
    {
      if (server != null) server.close();
    }
    catch (IOException e)
    {
      // already closed
    }
  }

  private void listen()
    throws IOException
  {
    server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
    address = new InetSocketAddress(server.getInetAddress(), server.getLocalPort());
    Thread t = new Thread(this::accept, "Fox:accept:" + address.getPort());
    t.setDaemon(true);
    t.start();
  }

  private void accept()
  {
    while (!server.isClosed())
    {
      try
      {
        Socket socket = server.accept();
        Thread t = new Thread(() -> serve(socket), "Fox:circuit");
        t.setDaemon(true);
        t.start();
      }
      catch (IOException e)
      {
        // closed
      }
    }
  }

  private void serve(Socket socket)
  {
    FoxCircuit cct = null;
    try
    {
      cct = FoxCircuit.accept(socket);
      BFoxChannel channel = getChannels().getChannel(cct.getChannelName());
      if (channel == null) throw new InvalidCommandException(cct.getChannelName() + ":" + cct.command);
      channel.circuitOpened(cct);
    }
    catch (Exception e)
    {
      log.log(Level.FINE, "Circuit failed", e);
      lastError = e;
    }
    finally
    {
      if (cct != null) cct.close();
      else try { socket.close(); } catch (IOException e) { }
    }
  }

  /**
   * What the last circuit served on this end threw, or null.
   */
  public Exception getLastError() { return lastError; }

  private static final Logger log = Logger.getLogger("fox");

  private final Context sessionContext;
  private ServerSocket server;
  private InetSocketAddress address;
  private InetSocketAddress peer;
  private volatile Exception lastError;
}
