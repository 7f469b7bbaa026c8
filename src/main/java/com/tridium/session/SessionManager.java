package com.tridium.session;

import com.tridium.authn.LoginFailureCause;
import com.tridium.nre.security.NiagaraBasicPermission;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.logging.Logger;

import javax.baja.nre.util.TextUtil;
import javax.baja.user.BUser;
import javax.security.auth.Subject;

/**
 * SessionManager is reponsible for managing NiagaraSuperSessions as well as
 * providing utility methods for retrieving NiagaraSessions.
 *
 */
public final class SessionManager
{
  /**
   * Prevent construction
   */
  private SessionManager()
  {
  }

  /**
   * Default session ID length
   */
  public static final int DEFAULT_SESS_ID_LEN = 25;

  /**
   * Creates and adds a NiagaraSuperSession to the registry, and returns the
   * created NiagaraSuperSession.
   * @param remoteHost the remote host for this session
   * @return the newly created NiagaraSuperSession
   */
  public static synchronized NiagaraSuperSession createSession(String remoteHost)
  {
    String sessionId = generateSuperSessionId(DEFAULT_SESS_ID_LEN);

    NiagaraSuperSession superSession = new NiagaraSuperSession(sessionId, remoteHost);
    sessions.put(superSession.getId(), superSession);

    return superSession;
  }

  /**
   * Adds the specified NiagaraSession to the registry.
   * @param session the session to be added
   */
  public static synchronized void addSession(NiagaraSession session)
  {
    addSession(session, session.getClass());
  }

  /**
   * Adds the specified NiagaraSession to the registry.
   * @param session the session to be added
   * @param sessionType the type of session to be added, for example, websession.WebSession
   */
  public static synchronized void addSession(NiagaraSession session, Class<? extends NiagaraSession> sessionType)
  {
    String superId = session.getSuperId();
    Map<String, String> sessionIdsForType = sessionIds.get(sessionType.getName());
    if (superId == null && sessionIdsForType != null)
    {
      superId = sessionIdsForType.get(session.getId());
    }

    if ((superId != null) && !idInUse(superId))
    {
      if (sessionIdsForType != null)
      {
        sessionIdsForType.remove(session.getId());
      }
      throw new IllegalArgumentException("Cannot create new NiagaraSuperSession: requested sessionId is not valid.");
    }

    NiagaraSuperSession superSession;
    if ((superId != null) && sessions.containsKey(superId) && (sessions.get(superId) != null))
    {
      superSession = sessions.get(superId);
    }
    else
    {
      // Generate a superId, create and register a NiagaraSuperSession with that superId
      superId = generateSuperSessionId(DEFAULT_SESS_ID_LEN);
      superSession = new NiagaraSuperSession(superId, session.getRemoteHost());
      sessions.put(superId, superSession);
    }

    // Update sessions superId to match what we used
    final String privSuperId = superId;
    AccessController.doPrivileged(new PrivilegedAction<Object>() 
      {
        public Object run()
        {
          session.setSuperId(privSuperId); 
          return null;
        }       
      });

    // Confirm session is valid for the superSession
    if (isSessionValid(session, superSession))
    {
      superSession.addSession(session);

      if (sessionIdsForType == null)
      {
        sessionIdsForType = new HashMap<String, String>();
        sessionIds.put(sessionType.getName(), sessionIdsForType);
      }
      sessionIdsForType.put(session.getId(), superSession.getId());
    }
    else
    {
      throw new SecurityException("Could not add NiagaraSession to SessionManager");
    }
  }

  private static boolean isSessionValid(NiagaraSession ignoredSession, NiagaraSuperSession ignoredSuperSession)
  {
    return true;
  }

  /**
   * Removes the specified NiagaraSession from the registry.
   * @param session the session to be removed
   * @return true if the session was successfully removed
   */
  public static synchronized boolean removeSession(NiagaraSession session)
  {
    return removeSession(session, session.getClass());
  }

  /**
   * Removes the specified NiagaraSession from the registry.
   * @param session the session to be removed
   * @param sessionType the type of session to be added, for example, websession.WebSession
   * @return true if the session was successfully removed
   */
  public static synchronized boolean removeSession(NiagaraSession session, Class<? extends NiagaraSession> sessionType)
  {
    if (session == null)
    {
      return false;
    }
    
    String superId = session.getSuperId();
    Map<String, String> ids = sessionIds.get(sessionType.getName());
    String sessionId = session.getId();

    if (sessions.containsKey(superId) && ids != null && ids.containsKey(sessionId))
    {
      ids.remove(session.getId());
      removeNtokens(session.getId());

      NiagaraSuperSession superSession = sessions.get(superId);
      return superSession.removeSession(session);
    }
    else
    {
      return false;
    }
  }
  
  /**
   * Called by NiagaraSuperSession.invalidate() to remove itself from the internal 
   * sessions Map.  Users of the SessionManager must not invoke this method.
   * @param superSession the super session to be removed
   */
  protected static synchronized void removeSession(NiagaraSuperSession superSession)
  {
    String sessionId = superSession.getId();

    Subject sub = superSession.getAuthenticatedSubject();
    if (sub != null)
    {
      BUser user = BUser.getUserFromSubject(sub);
      if (user != null)
      {
        byUser.remove(user);
      }
    }
    sessions.remove(sessionId);
  }  
  
  /**
   * Generates a unique session ID
   * @param numBytes length of the ID in bytes
   * @return the unique session ID
   */
  protected static synchronized String generateSuperSessionId(int numBytes)
  {
    String sessionId;
    do
    {
      byte[] sessionBytes = new byte[numBytes]; 
      rand.nextBytes(sessionBytes);
      sessionId = TextUtil.bytesToHexString(sessionBytes);
    } 
    while (sessions.containsKey(sessionId));
    sessions.put(sessionId, null);
    return sessionId;
  }

  /**
   * Generates a sessionId for the specified type unique within its own type
   * @param <T> the type of session ID being generated
   * @param cls the class for which we are generating a session ID
   * @param numBytes length of the ID in bytes
   * @return the unique session ID
   */
  public static synchronized <T extends NiagaraSession> String generateSessionId(Class<T> cls, int numBytes)
  {
    Map<String, String> ids = sessionIds.get(cls.getName());
    String sessionId;
    // if no ids are currently in use for this type, get a new session id
    if (ids == null)
    {
      ids = new HashMap<String, String>();
      // get a new session id for this type
      byte[] sessionBytes = new byte[numBytes]; 
      rand.nextBytes(sessionBytes);
      sessionId = TextUtil.bytesToHexString(sessionBytes);
      sessionIds.put(cls.getName(), ids);
    }
    else 
    {
      do
      {
        byte[] sessionBytes = new byte[numBytes]; 
        rand.nextBytes(sessionBytes);
        sessionId = TextUtil.bytesToHexString(sessionBytes);
      }
      while (ids.containsKey(sessionId));
    }
    ids.put(sessionId, null);
    return sessionId;
  }
  
  /**
   * Return true if the session ID is reserved, but not currently in use.
   * @param sessionId the session ID
   * @return true if the session ID is reserved but not currently in use
   */
  public static synchronized boolean idReserved(String sessionId)
  {
    return sessions.containsKey(sessionId) && (sessions.get(sessionId) == null);
  }
  
  /**
   * Return true if the session ID is currently in use by a NiagaraSuperSession
   * @param sessionId the session ID
   * @return true if the session ID is currently in use by a NiagaraSuperSession
   */
  public static synchronized boolean idInUse(String sessionId)
  {
    return sessions.containsKey(sessionId);
  }
  
  /**
   * Return whether the specified session ID is in use
   * @param sessionId the session ID
   * @param sessionType the type of session to be added, for example, websession.WebSession
   * @return true if the session ID is currently in use
   */
  public static synchronized boolean sessionIdInUse(String sessionId, Class<? extends NiagaraSession> sessionType)
  {
    Map ids = sessionIds.get(sessionType.getName());
    return (ids == null) ? false : ids.containsKey(sessionId);
  }

  /**
   * Releases a session ID reservation if it hasn't been used.
   * @param cls the class type for which the session ID was used
   * @param sessionId the session ID
   * @return true if the session ID was released
   */
  public static synchronized <T extends NiagaraSession>
    boolean releaseSessionId(Class<T> cls, String sessionId)
  {
    Map<String, String> ids = sessionIds.get(cls.getName());
    if (ids.containsKey(sessionId) && (ids.get(sessionId) == null))
    {
      ids.remove(sessionId);
      return true;
    }
    else
    {
      return false;
    }
  }
  
  /**
   * Change the sessionId associated with the given NiagaraSession to the
   * specified sessionId.
   * @param session the session for which the ID is to be changed
   * @param sessionType the type of session to be added, for example, websession.WebSession
   * @param newId the new ID for the session
   * @return true if the session was updated successfully
   */
  public static synchronized boolean changeSessionId(MutableNiagaraSession session,
                                                     Class<? extends MutableNiagaraSession> sessionType,
                                                     String newId)
  {
    if (session == null)
    {
      return false;
    }

    String superId = session.getSuperId();
    Map<String, String> ids = sessionIds.get(sessionType.getName());
    String sessionId = session.getId();
    if (sessions.containsKey(superId) && ids.containsKey(sessionId))
    {
      ids.remove(session.getId());
      removeNtokens(session.getId());

      session.setId(newId);
      ids.put(newId, superId);
      return true;
    }
    else
    {
      return false;
    }
  }

  /**
   * Moves the NiagaraSession from it's current NiagaraSuperSession and assigns
   * a new SuperId.
   * @param session the session to be moved
   * @param superSessionId the new super session ID
   */
  public static synchronized void changeSuperSessionId(NiagaraSession session, String superSessionId)
  {
    if (!idInUse(superSessionId))
    {
      throw new IllegalArgumentException("Requested session ID MUST already be in use.");
    }

    NiagaraSuperSession superSession = sessions.get(superSessionId);
    if (isSessionValid(session, superSession))
    {
      removeSession(session);
      // Internal change for access control
      AccessController.doPrivileged(new PrivilegedAction<Object>() 
        {
          public Object run()
          {
            session.setSuperId(superSessionId); 
            return null;         
          }
        });
      addSession(session);
    }
    else
    {
      throw new SecurityException("Could not change session ID - mismatched hosts");
    }
  }
  
  private static synchronized void checkConcurrentSession(NiagaraSuperSession session)
  {
    BUser user = BUser.getUserFromSubject(session.getAuthenticatedSubject());
    if (user.getAllowConcurrentSessions())
    {
      return;
    }
    
    NiagaraSuperSession concurrent = byUser.get(user);
    if (concurrent != null)
    {
      if (concurrent == session)
      {
        return;
      }
      concurrent.invalidate(LoginFailureCause.CONCURRENT_SESSION);
    }
    
    byUser.put(user, session);
  }

  /**
   * Sets the authenticated user for the specified session.
   * @param sessionId the session ID
   * @param subject the Subject representing the authenticated user
   */
  static synchronized void setAuthenticated(String sessionId, Subject subject) 
  {
    NiagaraSuperSession session = sessions.get(sessionId);
    if (session == null)
    {
      throw new IllegalArgumentException("Requested session ID is not in use.");
    }
    session.setAuthentication(subject);
    checkConcurrentSession(session);
  }

  /**
   * Return true if a user is authenticated to the specified session.
   * @param sessionId the session ID
   * @return trueIf a user is authenticated for the specified session
   */
  public static synchronized boolean isAuthenticated(String sessionId)
  {
    NiagaraSuperSession session = sessions.get(sessionId);
    if (session == null)
    {
      // if we don't have super session then there is no chance that it is already authenticated
      return false;
    }
    
    return session.isAuthenticated();
  }

  /**
   * Extracts the authenticated user from the session.
   * @param sessionId the session ID
   * @return the BUser object representing the user
   */
  public static synchronized BUser getAuthenticatedUserFromSession(String sessionId)
  {
    Subject subject = getAuthenticatedSubjectFromSession(sessionId);
    if (subject != null)
    {
      return BUser.getUserFromSubject(subject);
    }
    return null;
  }
  
  /**
   * Returns the Subject that represents the authenticated user.
   * @param sessionId the session ID
   * @return the Subject that represents the authenticated user
   */
  public static synchronized Subject getAuthenticatedSubjectFromSession(String sessionId)
  {
    // Check for permission to get the user from the current session
    NiagaraBasicPermission authnPermission = new NiagaraBasicPermission("GET_AUTHENTICATED_USER");
    SecurityManager sm = System.getSecurityManager();
    if (sm != null)
    {
      sm.checkPermission(authnPermission);
    }

    NiagaraSuperSession session = sessions.get(sessionId);
    if ((session != null) && session.isAuthenticated())
    {
      return session.getAuthenticatedSubject();
    }
    return null;
  }
  
  /**
   * Return all registered user sessions.
   * @return a Collection of NiagaraSuperSessions
   */
  public static synchronized Collection<NiagaraSuperSession> getSessions()
  {
    Collection<NiagaraSuperSession> nonNullSuperSessions = new HashSet<NiagaraSuperSession>();
    if (sessions != null)
    {
      Collection<NiagaraSuperSession> superSessions = sessions.values();
      for (NiagaraSuperSession session : superSessions)
      {
        if (session != null)
        {
          nonNullSuperSessions.add(session);
        }
      }
    }
    return nonNullSuperSessions;
  }  

   /**
	* Returns the requested user session specified by id parameter.
	* @param <T> type of session to get
	* @param sessionId parameter of situational session
	* @param t Session to get
	* @return A NiagaraSession if it exists.  Otherwise, null
	*/
  public static synchronized <T extends NiagaraSession> T getNiagaraSession(String sessionId, Class<T> t)
  {
    Map<String, String> ids = sessionIds.get(t.getName());
    if (ids != null)
    {
      String superId = ids.get(sessionId);
      NiagaraSuperSession superSession = sessions.get(superId);
      if (superSession != null)
      {
        return superSession.getSession(t);
      }
    }
    return null;
  }

   /**
	* Returns the requested NiagaraSuperSession.
	* @param session NiagaraSession to get super session for
	* @return the corresponding NiagaraSuperSession
	*/
  public static synchronized NiagaraSuperSession getNiagaraSuperSession(NiagaraSession session)
  {
    return sessions.get(session.getSuperId());
  }

   /**
	* Returns the NiagaraSuperSession for the current session.
	* @return the current NiagaraSuperSession
	*/
  public static NiagaraSuperSession getCurrentNiagaraSuperSession()
  {
    Subject subject = Subject.getSubject(AccessController.getContext());
    if (subject != null)
    {
      Set<SuperSessionPrincipal> set = subject.getPrincipals(SuperSessionPrincipal.class);
      if (!set.isEmpty())
      {
        for (SuperSessionPrincipal principal : set)
        {
          if (principal != null)
          {
            return principal.getSuperSession();
          }
        }
      }
    }
    return null;
  }

   /**
	* Return all sessions of the specified type.
	* @param <T> type of session to get
	* @param t class for session to get
	* @return a Set of type T
	*/
  public static synchronized <T extends NiagaraSession> Set<T> getNiagaraSessions(Class<T> t)
  {
    Set<T> niagaraSessions = new HashSet<T>();
    for (NiagaraSuperSession superSession : sessions.values())
    {
      // May be necessary to investigate reserved ids...
      if (superSession == null)
      {
        // continue instead of break, so reserved sessions don't
        // prevent us from getting a String Session after them
        continue;
      }

      T niagaraSession = superSession.getSession(t);
      if (niagaraSession != null)
      {
        niagaraSessions.add(niagaraSession);
      }
    }
    return niagaraSessions;
  }

  /**
   * Count the number of sessions of the specified type matching the given filter.
   *
   * @param t the class for the session to count
   * @param filter the filter for limiting result
   * @param <T> the type of session to count
   * @return the number of sessions found
   */
  @SuppressWarnings("WeakerAccess")
  public static synchronized <T extends NiagaraSession> int countNiagaraSessions(@SuppressWarnings("SameParameterValue") Class<T> t, Predicate<T> filter)
  {
    return Math.toIntExact(
      sessions.values()
              .stream()
              .filter(Objects::nonNull)
              .map((sess) -> sess.getSession(t))
              .filter(Objects::nonNull)
              .filter(filter)
              .count());
  }

   /**
	* Saves authentication info for the specified session.
	* NOTE:  This method does not support multiple sessions of the same type.
	* @param <T> type of session to cache
	* @param t class for session to cache
	*/
  public static synchronized <T extends NiagaraSession> void cacheSessionAuthenticationInfo(Class<T> t) 
  {
    Set<T> activeSessions = getNiagaraSessions(t);
    Set<SessionAuthenticationInfo> authenticationInfoSet = new HashSet<SessionAuthenticationInfo>();
    for (NiagaraSession session : activeSessions)
    {
      if (isAuthenticated(session.getSuperId()))
      {
        authenticationInfoSet.add(new SessionAuthenticationInfo(session.getId(), 
                                                                getAuthenticatedSubjectFromSession(session.getSuperId())));        
      }
    }    
    cachedAuthenticationInfo.put(t.getName(), authenticationInfoSet);
  }

  /**
   * Restores authentication info for the specified session.
   * NOTE:  This method does not support multiple sessions of the same type.
   * @param <T> type of session to restore
   * @param t class for session to restore
   */
  public static synchronized <T extends NiagaraSession> void restoreSessionAuthentication(Class<T> t) 
  {
    Set<SessionAuthenticationInfo> authenticationInfoSet = cachedAuthenticationInfo.get(t.getName());
    for (SessionAuthenticationInfo authenticationInfo : authenticationInfoSet)
    {
      T session = getNiagaraSession(authenticationInfo.sessionId, t);
      if (session != null)
      {
        if (authenticationInfo.isValid())
        {
          AccessController.doPrivileged(new PrivilegedAction<Void>()
            {
              public Void run()
              {
                setAuthenticated(session.getSuperId(), authenticationInfo.authenticatedSubject); 
                return null;
              }
            });
        }
        else
        {
          // invalidate the session if the cached authentication info is stale
          session.invalidate();
        }
      }
    }
    cachedAuthenticationInfo.remove(t.getName());
  }

  private static class SessionAuthenticationInfo
  {
    SessionAuthenticationInfo(String sessionId, Subject authenticatedSubject)
    {
      this.sessionId = sessionId;
      this.authenticatedSubject = authenticatedSubject;
      this.timestamp = System.nanoTime();
    }

    private boolean isValid()
    {
      return (System.nanoTime() - timestamp) < SessionManager.FIVE_MINUTES_IN_NANOS;
    }

    private String sessionId;
    private Subject authenticatedSubject;
    private long timestamp;
  }

  /**
	* Prints a report of the current registered user sessions.
	*/
  public static synchronized void printSessions()
  {
    if (sessions == null)
    {
      return;
    }
    
    StringBuffer sessionInfo = new StringBuffer();
    sessionInfo.append("\n***** CURRENT SESSIONS *****\n");
    for (NiagaraSuperSession superSession : sessions.values())
    {      
      // May be necessary to investigate reserved ids...
      if (superSession == null)
      {
        continue;
      }
      
      sessionInfo.append("SuperSession ID: " + superSession.getId() + "\n"); 
      sessionInfo.append("\tCreation Time: " + superSession.getCreationTime() + "\n");  
      sessionInfo.append("\tRemote Host: " + superSession.getRemoteHost() + "\n");
      
      BUser user = getAuthenticatedUserFromSession(superSession.getId());
      sessionInfo.append("\tUser Id: " + (user == null ? "" : user.getUsername()) + "\n");
      sessionInfo.append("\tUser Full Name: " + (user == null ? "" : user.getFullName()) + "\n");

      sessionInfo.append("\tSub-sessions:\n");
      Set<NiagaraSession> niagaraSessions = superSession.getSessions();
      for (NiagaraSession session : niagaraSessions)
      {
        sessionInfo.append("\t\t" + session.getClass().getName() + "\n");
        sessionInfo.append("\t\t\tCreation Time: " + session.getCreationTime() + "\n");
        sessionInfo.append("\t\t\tSession ID: " + session.getId() + "\n");
        sessionInfo.append("\t\t\tSuper Session ID: " + session.getSuperId() + "\n");
      }
      
      sessionInfo.append("\n");
    }

    sessionInfo.append("Reserved IDs:\n");
    for (String sessionId : sessions.keySet())
    {
      if (sessions.get(sessionId) == null)
      {
        sessionInfo.append("\t" + sessionId + ": " + sessions.get(sessionId) + "\n");
      }
    }
    sessionInfo.append("\n");

    sessionInfo.append("\n");
    sessionInfo.append("IDs in use (NiagaraSuperSessions):\n");
    for (String sessionId : sessions.keySet())
    {
      sessionInfo.append("\t" + sessionId + "\n");
    }
    sessionInfo.append("\n");
    
    for (String className : sessionIds.keySet())
    {
      sessionInfo.append("IDs in use (" + className + "):\n");
      Map<String, String> ids = sessionIds.get(className);
      for (String sessionId : ids.keySet())
      {
        sessionInfo.append("\t" + sessionId + "\n");
      }
    }
    
    sessionInfo.append("****************************\n");
    System.err.println(sessionInfo);
  }
  
   /**
	* Make an ntoken for the specified session, and returns the
	* ntoken.  Ntokens are like short-lived sessions.  We give them
	* a token so the next HTTP request has the same session,
	* instead of creating a new one each time.
	* @param	sessionID the session to which the ntoken is tied
	* @return	the newly created ntoken
	*/
  public static String makeNtoken(String sessionID)
  {
    String tokenId;
    
    synchronized(ntokens)
    {
      // try creating an id
      do
      {
        byte[] id = new byte[DEFAULT_SESS_ID_LEN]; 
        rand.nextBytes(id);
        tokenId = TextUtil.bytesToHexString(id);
      } 
      while (ntokens.containsKey(tokenId));
      Ntoken ntoken = new Ntoken(sessionID);
      ntokens.put(tokenId, ntoken);
    }
    return tokenId;
  }
  
   /**
	* Fetches the session associated with the specified ntoken
	* such that the session can be re-used.
	* @param <T>	type of session to get from ntoken
	* @param ntokenId	the ntoken
	* @param cls		the class type for the associated intended session
	* @param uri 		the uri of the resource containing the ntoken, used to validate against a uriMatcher
	* @return			the session ID
	*/
  public static <T extends NiagaraSession>
    String getSessionFromNtoken(String ntokenId, Class<T> cls, String uri)
  {
    synchronized(ntokens)
    {
      Ntoken token = ntokens.get(ntokenId);
      if (token == null)
      {
        return null;
      }

      String session = token.getSessionId();
      if (!token.isValid())
      {
        // If the session referenced the token is still valid, invalidate the session
        NiagaraSession invalidSess = getNiagaraSession(session, cls);
        if (invalidSess != null)
        {
          invalidSess.invalidate();
        }
        // Remove token from token Map
        ntokens.remove(ntokenId);
        return null;
      }

      token.use(uri);
      return session;
    }
  }

  /**
   * Invalidates all Ntokens that are associated with the specified session ID
   * @param sessId the session ID for which ntokens will be invalidated
   */
  public static void invalidateNtokens(String sessId)
  {
    synchronized(ntokens)
    {
      Set<Map.Entry<String, Ntoken>> entries = ntokens.entrySet();
      for (Map.Entry<String, Ntoken> entry : entries)
      {
        if (entry.getValue().getSessionId().equals(sessId))
        {
          entry.getValue().invalidate();
        }
      }
    }
  }

  /**
   * Removes all Ntokens that are associated with the specified session ID
   * @param sessId the session ID for which ntokens will be removed
   */
  public static void removeNtokens(String sessId)
  {
    synchronized(ntokens)
    {
      Collection<String> invalid = new ArrayList<String>();
      // First find all of the session IDs to remove
      Set<Map.Entry<String, Ntoken>> entries = ntokens.entrySet();
      for (Map.Entry<String, Ntoken> entry : entries)
      {
        if (entry.getValue().getSessionId().equals(sessId))
        {
          String key = entry.getKey();
          invalid.add(key);
        }
      }
      // Now remove them
      for (String key : invalid)
      {
        ntokens.remove(key);
      }
    }
  }

  /**
   * The following two methods are a hack to allow us to distinguish
   * between session timeouts and manual closes due to security errors,
   * version mismatches, and reboots.
   * @param sessionId the session ID
   * @return the cause of close
   */
  public static LoginFailureCause getCloseCause(String sessionId)
  {
    synchronized(closeCause)
    {
      return closeCause.remove(sessionId);
    }
  }

  /**
   * The following two methods are a hack to allow us to distinguish
   * between session timeouts and manual closes due to security errors,
   * version mismatches, and reboots.
   * @param sessionId the session ID
   * @param cause the cause of close
   */
  public static void putCloseCause(String sessionId, LoginFailureCause cause)
  {
    synchronized(closeCause)
    {
      closeCause.put(sessionId, cause);
    }
  }

  /**
   * Invalidate all super sessions for a user.
   * @param user the user being logged out
   */
  public static void invalidateSuperSessions(BUser user)
  {
    invalidateSuperSessions(user, (Set<String>)null, (LoginFailureCause)null);
  }

  /**
   * Invalidate all super sessions for a user.  If this is a concurrent session failure then a cause 
   * can be passed.
   * @param user the user being logged out
   * @param cause the cause of the logout
   */
  public static void invalidateSuperSessions(BUser user, LoginFailureCause cause)
  {
    invalidateSuperSessions(user, (Set<String>)null, cause);
  }

  /**
   * Invalidate all super sessions for a user except those specified in the collection of super session IDs.
   * @param user the user being logged out
   * @param excludedIds the IDs of BSuperSessions NOT to be logged out
   */
  public static void invalidateSuperSessions(BUser user, Set<String> excludedIds)
  {
    invalidateSuperSessions(user, excludedIds, (LoginFailureCause)null);
  }

  /**
   * Invalidate all super sessions for a user except those specified in the collection of super session IDs.
   * If this is a concurrent session failure then a cause can be passed.
   * @param user the user being logged out
   * @param excludedIds the IDs of BSuperSessions NOT to be logged out
   * @param cause the cause of the logout
   */
  public static void invalidateSuperSessions(BUser user, Set<String> excludedIds, LoginFailureCause cause)
  {
    getSessions()
      .stream()
      .filter( p -> 
        {
          boolean result = false;
          if (p.isAuthenticated())
          {
            BUser sessionUser = getAuthenticatedUserFromSession(p.getId());
            if (sessionUser != null &&
                sessionUser.equals(user) &&
                (excludedIds == null || !excludedIds.contains(p.getId())))
            {
              result = true;
            }
          }
          return result;
        })
      .forEach(session -> session.invalidate(cause));
  }

  public static final Logger logger = Logger.getLogger("security.sessionManager");
  
  // IDs in use for NiagaraSuperSessions
  private static Map<String, NiagaraSuperSession> sessions = new HashMap<String, NiagaraSuperSession>();
  private static SecureRandom rand = new SecureRandom();
  
  /**
   * Each entry in sessionIds is a map keyed on NiagaraSession class name
   * containing its IDs in use (IdMap).  An IdMap is a map of session id to super session id.
   */
  private static Map<String, Map<String, String>> sessionIds = new HashMap<String, Map<String, String>>();
  private static Map<BUser, NiagaraSuperSession> byUser = new HashMap<BUser, NiagaraSuperSession>();
  
  private static Map<String, Ntoken> ntokens = new HashMap<String, Ntoken>();

  // The following Map is a hack to allow us to distinguish
  // between session timeouts and manual closes due to security
  // errors, version mismatches, and reboots.
  private static Map<String, LoginFailureCause> closeCause = new WeakHashMap<String, LoginFailureCause>();
  
  private static Map<String, Set<SessionAuthenticationInfo>> cachedAuthenticationInfo = new HashMap<String, Set<SessionAuthenticationInfo>>();

  // Constant used to determine if we should consider a cached SessionAuthenticationInfo valid (5 minutes in nanoseconds)
  private static long FIVE_MINUTES_IN_NANOS = TimeUnit.MINUTES.toNanos(5);
}
