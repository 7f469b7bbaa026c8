package com.tridium.session;

import java.security.Principal;

/**
 * SuperSessionPrincipal ties an authenticated subject to its super session.
 * Its name is not the session id, which is a secret.
 */
public final class SuperSessionPrincipal
  implements Principal
{
  public SuperSessionPrincipal(NiagaraSuperSession superSession)
  {
    this.superSession = superSession;
  }

  public NiagaraSuperSession getSuperSession()
  {
    return superSession;
  }

  public String getName()
  {
    return "superSession";
  }

  public boolean equals(Object o)
  {
    return o instanceof SuperSessionPrincipal && ((SuperSessionPrincipal)o).superSession == superSession;
  }

  public int hashCode()
  {
    return System.identityHashCode(superSession);
  }

  public String toString()
  {
    return "SuperSessionPrincipal";
  }

  private final NiagaraSuperSession superSession;
}
