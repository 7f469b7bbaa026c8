/*
 * Stand-in for the platform installer's remote platform: the platform of
 * a host reached through a session with its daemon.
 */
package com.tridium.install;

import com.tridium.platform.daemon.BDaemonSession;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BRemoteDaemonPlatform is the platform of a host reached over a
 * daemon session.
 */
public class BRemoteDaemonPlatform
  extends BDaemonPlatform
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BRemoteDaemonPlatform.class);

  public BRemoteDaemonPlatform()
  {
    this(null);
  }

  public BRemoteDaemonPlatform(BDaemonSession session)
  {
    super(session);
  }
}
