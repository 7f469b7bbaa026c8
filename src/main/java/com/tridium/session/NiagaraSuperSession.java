package com.tridium.session;

import com.tridium.authn.LoginFailureCause;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.security.auth.Subject;

/**
 * NiagaraSuperSession groups the sessions of one client and holds the
 * subject it authenticated as.
 */
public final class NiagaraSuperSession
{
  NiagaraSuperSession(String id, String remoteHost)
  {
    this.id = id;
    this.remoteHost = remoteHost;
    this.creationTime = System.currentTimeMillis();
  }

  public String getId()
  {
    return id;
  }

  public String getRemoteHost()
  {
    return remoteHost;
  }

  /**
   * The creation time, in milliseconds since the epoch.
   */
  public long getCreationTime()
  {
    return creationTime;
  }

////////////////////////////////////////////////////////////////
// Sessions
////////////////////////////////////////////////////////////////

  synchronized void addSession(NiagaraSession session)
  {
    sessions.add(session);
  }

  synchronized boolean removeSession(NiagaraSession session)
  {
    return sessions.remove(session);
  }

  /**
   * The first session of the given type, or null.
   */
  public synchronized <T extends NiagaraSession> T getSession(Class<T> type)
  {
    for (NiagaraSession s : sessions)
      if (type.isInstance(s)) return type.cast(s);
    return null;
  }

  /**
   * A copy of the sessions.
   */
  public synchronized Set<NiagaraSession> getSessions()
  {
    return new LinkedHashSet<>(sessions);
  }

////////////////////////////////////////////////////////////////
// Authentication
////////////////////////////////////////////////////////////////

  synchronized void setAuthentication(Subject subject)
  {
    this.subject = subject;
  }

  public synchronized boolean isAuthenticated()
  {
    return subject != null;
  }

  synchronized Subject getAuthenticatedSubject()
  {
    return subject;
  }

////////////////////////////////////////////////////////////////
// Invalidation
////////////////////////////////////////////////////////////////

  /**
   * Close all sessions and remove this super session.
   */
  public void invalidate()
  {
    invalidate(null);
  }

  /**
   * Close all sessions and remove this super session, recording cause
   * (may be null) as each session's close cause.
   */
  public void invalidate(LoginFailureCause cause)
  {
    ArrayList<NiagaraSession> list;
    synchronized (this)
    {
      list = new ArrayList<>(sessions);
    }
    for (NiagaraSession s : list)
    {
      if (cause != null) SessionManager.putCloseCause(s.getId(), cause);
      s.invalidate();
    }
    SessionManager.removeSession(this);
    synchronized (this)
    {
      sessions.clear();
      subject = null;
    }
  }

  private final String id;
  private final String remoteHost;
  private final long creationTime;
  private final Set<NiagaraSession> sessions = new LinkedHashSet<>();
  private Subject subject;
}
