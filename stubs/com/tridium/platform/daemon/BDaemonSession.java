/*
 * Stand-in for the platform daemon's session: the session with the
 * daemon of a host, whose installation is a local directory read and
 * written as real files; it knows the daemon's host and port.
 */
package com.tridium.platform.daemon;

import java.io.File;
import java.io.IOException;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BDaemonSession is an open session with a platform daemon.
 */
public class BDaemonSession
  extends BObject
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDaemonSession.class);

  /**
   * Open a session with the daemon at host and port whose
   * installation home is the directory.
   */
  public BDaemonSession(String host, int port, File home)
  {
    this.host = host;
    this.port = port;
    this.home = home;
  }

  public String getHost() { return host; }

  public int getPort() { return port; }

  /**
   * The daemon's installation home.
   */
  public File getHome() { return home; }

  /**
   * Throw unless the daemon's home is there.
   */
  public void check()
    throws IOException
  {
    if (!home.isDirectory()) throw new IOException("Daemon home not found: " + home);
  }

  private final String host;
  private final int port;
  private final File home;
}
