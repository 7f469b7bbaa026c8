/*
 * Exercises the authentication service's login path from start to end. Each test opens a
 * TestSession registered with SessionManager, feeds credentials through a CallbackHandler, and
 * then checks what SessionManager reports for the session's super id. One shared TestUsers fixture
 * with a single user is built in boot and closed in close. Tests that change that user's enabled
 * or concurrent-session flag therefore restore it in a finally block. Sessions are ended through
 * their super session's invalidate, which reaches TestSession.invalidate to flag and deregister
 * the connection session.
 */
package com.tridium.authn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tridium.session.NiagaraSession;
import com.tridium.session.NiagaraSuperSession;
import com.tridium.session.SessionManager;
import com.tridium.session.SuperSessionPrincipal;
import com.tridium.sys.TestHome;

import javax.baja.naming.SlotPath;
import javax.baja.security.AuthenticationException;
import javax.baja.security.BPassword;
import javax.baja.user.BUser;
import javax.baja.user.TestUsers;
import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The authentication service logs users in through the digest scheme's
 * JAAS login; the session manager keeps the authenticated session
 * until it ends.
 */
public class AuthenticationServiceTest
{
  /** A connection's session, as a transport keeps it. */
  static final class TestSession
    implements NiagaraSession
  {
    /**
     * Tests query SessionManager by getSuperId after a login, so it returns whatever super id was
     * last set through setSuperId; before that it is null.
     */
    public String getId() { return id; }
    public String getSuperId() { return superId; }
    public void setSuperId(String superId) { this.superId = superId; }
    public String getRemoteHost() { return "localhost"; }
    public long getCreationTime() { return 0; }
    /**
     * Flags the session and removes it from SessionManager, so tests can read invalidated to see
     * that ending the super session or changing the password reached this connection session.
     */
    public void invalidate()
    {
      invalidated = true;
      SessionManager.removeSession(this);
    }

    /**
     * Each instance takes its own id from SessionManager when constructed, so getNiagaraSession
     * can look it up by that id together with the TestSession class.
     */
    final String id = SessionManager.generateSessionId(TestSession.class, 16);
    String superId;
    boolean invalidated;
  }

  /**
   * Boots the test home before any user exists, then adds the one user every test logs in as; its
   * password must match the credentials the tests send.
   */
  @BeforeAll
  public static void boot() throws Exception
  {
    TestHome.boot();
    users = new TestUsers();
    alice = users.add("alice", "Alice#123");
  }

  @AfterAll
  public static void close()
  {
    users.close();
  }

  /**
   * Answers the login's callbacks by position: the first must be a NameCallback and the second a
   * PasswordCallback, or the casts throw ClassCastException. An empty password gives an empty char
   * array.
   */
  private static CallbackHandler credentials(String name, String password)
  {
    return callbacks -> {
      ((NameCallback)callbacks[0]).setName(name);
      ((PasswordCallback)callbacks[1]).setPassword(password.toCharArray());
    };
  }

  /**
   * Every test authenticates against a session opened here, which is already added to
   * SessionManager before the login starts.
   */
  private static TestSession open()
  {
    TestSession s = new TestSession();
    SessionManager.addSession(s);
    return s;
  }

  /**
   * A successful login returns the same BUser instance, marks the super id authenticated, and
   * stores a read-only Subject whose SuperSessionPrincipal points back to the super session. A
   * later call with a wrong password still returns the user because the session is already
   * authenticated.
   */
  @Test
  public void loginKeepsTheSessionUntilItEnds()
  {
    TestSession s = open();
    BUser user = users.authn.authenticate(s, null, credentials("alice", "Alice#123"), null);
    assertSame(alice, user);
    assertTrue(SessionManager.isAuthenticated(s.getSuperId()));
    assertSame(alice, SessionManager.getAuthenticatedUserFromSession(s.getSuperId()));
    NiagaraSuperSession superSession = SessionManager.getNiagaraSuperSession(s);
    Subject subject = SessionManager.getAuthenticatedSubjectFromSession(s.getSuperId());
    assertTrue(subject.isReadOnly());
    assertSame(superSession, subject.getPrincipals(SuperSessionPrincipal.class).iterator().next().getSuperSession());

    // once authenticated, the session's user comes back without a login
    assertSame(alice, users.authn.authenticate(s, null, credentials("alice", "wrong"), null));

    // Ending the super session must cascade: the connection session is invalidated, and afterwards
    // neither session can be found in the manager.
    superSession.invalidate();
    assertTrue(s.invalidated);
    assertFalse(SessionManager.isAuthenticated(s.getSuperId()));
    assertFalse(SessionManager.getSessions().contains(superSession));
    assertNull(SessionManager.getNiagaraSession(s.getId(), TestSession.class));
  }

  @Test
  public void aUsernameWithASpaceLogsInUnderThatName()
  {
    // The user is stored under the escaped slot name, but the login sends the plain name with a
    // space, so authentication must match on the unescaped username.
    BUser bob = users.add(SlotPath.escape("bob smith"), "Bob#12345");
    TestSession s = open();
    assertSame(bob, users.authn.authenticate(s, null, credentials("bob smith", "Bob#12345"), null));
    assertEquals("bob smith", bob.getUsername());
    // Ends this login's super session so it does not stay in the manager for later tests.
    SessionManager.getNiagaraSuperSession(s).invalidate();
  }

  @Test
  public void wrongPasswordAndUnknownUserAreRefused()
  {
    // Three refusals: a wrong password, an unknown name, and an empty password. Each must wrap a
    // failed-login cause that still reports the name that was tried.
    for (String[] c : new String[][] { { "alice", "Alice#124" }, { "mallory", "Alice#123" }, { "alice", "" } })
    {
      TestSession s = open();
      AuthenticationException e = assertThrows(AuthenticationException.class,
        () -> users.authn.authenticate(s, null, credentials(c[0], c[1]), null));
      assertInstanceOf(NiagaraFailedLoginException.class, e.getCause());
      assertEquals(c[0], ((NiagaraFailedLoginException)e.getCause()).getUsername());
      assertFalse(SessionManager.isAuthenticated(s.getSuperId()));
      SessionManager.getNiagaraSuperSession(s).invalidate();
    }

    // a disabled user is refused with the right password
    alice.setEnabled(false);
    // The finally block puts the shared user back to enabled even if the assertion fails, since
    // the other tests log in as that user.
    try
    {
      TestSession s = open();
      assertThrows(AuthenticationException.class, () -> users.authn.authenticate(s, null, credentials("alice", "Alice#123"), null));
    }
    finally
    {
      alice.setEnabled(true);
    }
  }

  @Test
  public void sessionsEndOnPasswordChangeAndOnASecondLoginWhenNotConcurrent()
  {
    TestSession first = open();
    users.authn.authenticate(first, null, credentials("alice", "Alice#123"), null);
    ((javax.baja.security.BPasswordAuthenticator)alice.getAuthenticator()).setPassword(BPassword.make("Alice#456"));
    assertTrue(first.invalidated);
    assertFalse(SessionManager.isAuthenticated(first.getSuperId()));

    // With concurrent sessions turned off, a second login by the same user closes the first
    // session and records CONCURRENT_SESSION as its close cause, while the newer session stays
    // authenticated.
    alice.setAllowConcurrentSessions(false);
    try
    {
      TestSession a = open();
      users.authn.authenticate(a, null, credentials("alice", "Alice#456"), null);
      TestSession b = open();
      users.authn.authenticate(b, null, credentials("alice", "Alice#456"), null);
      assertTrue(a.invalidated);
      assertEquals(LoginFailureCause.CONCURRENT_SESSION, SessionManager.getCloseCause(a.getId()));
      assertFalse(b.invalidated);
      assertTrue(SessionManager.isAuthenticated(b.getSuperId()));
      SessionManager.getNiagaraSuperSession(b).invalidate();
    }
    finally
    {
      alice.setAllowConcurrentSessions(true);
    }
  }

  /**
   * Created once in boot and shared by every test; closed in close.
   */
  private static TestUsers users;
  private static BUser alice;
}
