package com.tridium.nre.security;

import com.tridium.nre.security.policy.NiagaraPermission;

import java.net.SocketPermission;
import java.security.Permission;
import java.util.Collections;
import java.util.Set;

/**
 * NiagaraSocketPermission stands in a policy for a SocketPermission on
 * "host:port" with the given actions, granted to a module through its
 * network communication permission group.
 */
public final class NiagaraSocketPermission
  extends NiagaraPermission
{
  public NiagaraSocketPermission(String hostAndPort, String actions)
  {
    super(hostAndPort, actions);
    this.socket = new SocketPermission(hostAndPort, actions);
  }

  public Set<Class<? extends Permission>> getSupportedClasses()
  {
    return SUPPORTED;
  }

  /**
   * Whether the socket permission implies p, itself a SocketPermission or
   * a NiagaraSocketPermission.
   */
  public boolean implies(Permission p)
  {
    if (p instanceof NiagaraSocketPermission) return socket.implies(((NiagaraSocketPermission)p).socket);
    return p instanceof SocketPermission && socket.implies(p);
  }

  private static final Set<Class<? extends Permission>> SUPPORTED = Collections.singleton(SocketPermission.class);

  private final SocketPermission socket;
}
