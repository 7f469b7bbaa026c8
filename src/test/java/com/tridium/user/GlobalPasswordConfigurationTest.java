/*
 * Checks the user service's global password configuration on a user set from TestUsers.
 * setPassword enforces the strength rules and the password history, and login enforces the
 * expiration interval. login registers a throwaway NiagaraSession, answers the name and password
 * callbacks, and invalidates the super session afterwards. The single test changes the
 * configuration partway through, so its steps depend on their order.
 */
package com.tridium.user;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tridium.authn.NiagaraFailedLoginException;
import com.tridium.nre.security.SecretChars;
import com.tridium.session.NiagaraSession;
import com.tridium.session.SessionManager;
import com.tridium.sys.TestHome;

import javax.baja.security.AuthenticationException;
import javax.baja.security.BPassword;
import javax.baja.security.BPasswordAuthenticator;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BRelTime;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.user.BPasswordStrength;
import javax.baja.user.BUser;
import javax.baja.user.TestUsers;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The user service's password configuration decides which new
 * passwords are taken (strength, history) and when they expire, which
 * the login then refuses.
 */
public class GlobalPasswordConfigurationTest
{
  @BeforeAll
  public static void boot() throws Exception
  {
    TestHome.boot();
  }

  private static boolean check(BPassword p, String guess)
  {
    // The guess is wrapped in SecretChars, which try-with-resources closes right after validate
    // returns.
    try (SecretChars c = SecretChars.fromString(guess))
    {
      return p.validate(c);
    }
  }

  private static BUser login(TestUsers t, String name, String password)
  {
    NiagaraSession s = new NiagaraSession()
    {
      public String getId() { return id; }
      public String getSuperId() { return superId; }
      public void setSuperId(String id) { superId = id; }
      public String getRemoteHost() { return "localhost"; }
      public long getCreationTime() { return 0; }
      public void invalidate() { SessionManager.removeSession(this); }
      // Each session gets its own generated id when it is constructed.
      final String id = SessionManager.generateSessionId(NiagaraSession.class, 16);
      String superId;
    };
    // The session is registered before authenticate runs, and the finally block below takes it
    // down whether the login succeeds or throws.
    SessionManager.addSession(s);
    try
    {
      // The handler fills callback 0 with the name and callback 1 with the password, in the order
      // the casts expect.
      return t.authn.authenticate(s, null, callbacks -> {
        ((NameCallback)callbacks[0]).setName(name);
        ((PasswordCallback)callbacks[1]).setPassword(password.toCharArray());
      }, null);
    }
    finally
    {
      SessionManager.getNiagaraSuperSession(s).invalidate();
    }
  }

  @Test
  public void passwordRulesTakeEffectOnChangeAndLogin() throws Exception
  {
    try (TestUsers t = new TestUsers())
    {
      BGlobalPasswordConfiguration config = t.users.getPasswordConfiguration();
      BUser bob = t.add("bob", "Start#001");
      BPasswordAuthenticator a = (BPasswordAuthenticator)bob.getAuthenticator();
      BUserPasswordConfiguration user = a.getPasswordConfig();
      BAbsTime expires = user.getExpiration();
      assertFalse(expires.isNull());
      // Expiration minus the last-modified time gives the default interval, which is expected to
      // equal 365 days in milliseconds.
      long year = expires.getMillis() - user.getLastModified().getMillis();
      assertEquals(BRelTime.makeDays(365).getMillis(), year);

      // weak passwords are refused and the old one stays
      for (String weak : new String[] { "Short#1", "nouppercase#1", "NOLOWERCASE#1", "NoDigits#x" })
      {
        // Each weak password lacks one thing the others have: Short#1 is 7 characters long, and
        // the rest have no upper case letter, no lower case letter or no digit.
        assertThrows(LocalizableRuntimeException.class, () -> a.setPassword(BPassword.make(weak)), weak);
        // A refused change must leave the previous password valid.
        assertTrue(check(a.getPassword(), "Start#001"));
      }
      config.setPasswordStrength(BPasswordStrength.make(8, 1, 1, 1, 1));
      // Once the new strength is set, a password without a special character is refused even
      // though it has upper case, lower case and a digit.
      assertThrows(LocalizableRuntimeException.class, () -> a.setPassword(BPassword.make("NoSpecial1")));
      a.setPassword(BPassword.make("Second#002"));
      assertTrue(check(a.getPassword(), "Second#002"));

      // the last passwordHistoryLength (2) passwords may not come back
      assertThrows(LocalizableRuntimeException.class, () -> a.setPassword(BPassword.make("Second#002")));
      // Start#001 is still one of the last two passwords, so it is refused.
      assertThrows(LocalizableRuntimeException.class, () -> a.setPassword(BPassword.make("Start#001")));
      a.setPassword(BPassword.make("Third#003"));
      // After Third#003, Start#001 is three passwords back, outside the history, so it is taken
      // again.
      a.setPassword(BPassword.make("Start#001"));
      assertEquals(bob, login(t, "bob", "Start#001"));

      // a password that has outlived the expiration interval no longer logs in
      config.setExpirationInterval(BRelTime.make(1));
      // The new password is set under a one-millisecond interval, so its expiration falls almost
      // at once.
      a.setPassword(BPassword.make("Fourth#004"));
      // The 10 ms sleep makes sure the password's expiration has passed before the login attempt.
      Thread.sleep(10);
      AuthenticationException e = assertThrows(AuthenticationException.class, () -> login(t, "bob", "Fourth#004"));
      // The login failure is raised as an AuthenticationException whose cause is the failed-login
      // exception.
      assertTrue(e.getCause() instanceof NiagaraFailedLoginException);
      config.setExpirationInterval(BRelTime.makeDays(1));
      // A password set after the interval is back to one day logs in again.
      a.setPassword(BPassword.make("Fifth#005"));
      assertEquals(bob, login(t, "bob", "Fifth#005"));
    }
  }
}
