package com.tridium.session;

import com.tridium.nre.security.NiagaraBasicPermission;

import javax.baja.security.AuditEvent;
import javax.baja.user.BUser;
import javax.security.auth.Subject;

/**
 * NiagaraSession is one connection's session (web, fox, ...). The
 * SessionManager groups the sessions of one client under a
 * NiagaraSuperSession, which holds the authenticated user.
 */
public interface NiagaraSession
{
  /**
   * The session id, unique within its session type.
   */
  String getId();

  /**
   * The id of the super session, or null before it is added.
   */
  String getSuperId();

  /**
   * Set by the SessionManager when the session is added.
   */
  void setSuperId(String superId);

  /**
   * The client's host.
   */
  String getRemoteHost();

  /**
   * The creation time, in milliseconds since the epoch.
   */
  long getCreationTime();

  /**
   * Close the session.
   */
  void invalidate();

  /**
   * Whether the client speaks the legacy protocol, which only legacy
   * digest authentication serves.
   */
  default boolean isLegacyConnection()
  {
    return false;
  }

  /**
   * Mark the super session authenticated as the subject's user. Needs
   * NiagaraBasicPermission "SET_AUTHENTICATED_USER".
   */
  default void setAuthenticated(Subject subject)
  {
    SecurityManager sm = System.getSecurityManager();
    if (sm != null) sm.checkPermission(new NiagaraBasicPermission("SET_AUTHENTICATED_USER"));
    SessionManager.setAuthenticated(getSuperId(), subject);
  }

  /**
   * The audit event of an operation (e.g. "Login") by user on this session.
   */
  default AuditEvent makeAuditEvent(String operation, BUser user)
  {
    return new AuditEvent(operation, getRemoteHost(), null, null, null, user == null ? null : user.getUsername());
  }
}
