/*
 * Names the "Digest" scheme and supplies a JAAS configuration with one required password login
 * module. The module asks the transport's CallbackHandler for a username and password and checks
 * them against the user's password authenticator. On commit it adds the user as a principal of the
 * subject; logout removes it.
 */
package com.tridium.authn;

import com.tridium.nre.security.SecretChars;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import javax.baja.authn.BAuthenticationScheme;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BAbstractAuthenticator;
import javax.baja.security.BPasswordAuthenticator;
import javax.baja.security.BPbkdf2HmacSha256PasswordEncoder;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

/**
 * BDigestAuthenticationScheme logs users in with the password of their
 * BPasswordAuthenticator. The transport runs the exchange with the client
 * and hands the username and password to the login through a
 * CallbackHandler (NameCallback, PasswordCallback).
 */
@NiagaraType(
  agent = @AgentOn(types = "baja:AuthenticationScheme")
)
public final class BDigestAuthenticationScheme
  extends BAuthenticationScheme
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDigestAuthenticationScheme.class);

  public String getSchemeName()
  {
    return "Digest";
  }

  public Configuration getLoginConfiguration()
  {
    return LOGIN_CONFIGURATION;
  }

  public BAbstractAuthenticator getDefaultAuthenticator()
  {
    return new BPasswordAuthenticator();
  }

  /**
   * The login configuration of the password login module.
   */
  static final Configuration LOGIN_CONFIGURATION = new Configuration()
  {
    // The name is ignored: every application name gets the same single REQUIRED entry with no
    // options.
    public AppConfigurationEntry[] getAppConfigurationEntry(String name)
    {
      return new AppConfigurationEntry[] {
        new AppConfigurationEntry(PasswordLoginModule.class.getName(),
          AppConfigurationEntry.LoginModuleControlFlag.REQUIRED, Collections.emptyMap()) };
    }
  };

  /**
   * Checks the callback's password against the user's stored password and
   * adds the BUser principal. An unknown, disabled or expired user costs the
   * same time as a wrong password and fails the same way.
   */
  public static final class PasswordLoginModule
    implements LoginModule
  {
    public void initialize(Subject subject, CallbackHandler handler, Map<String, ?> sharedState, Map<String, ?> options)
    {
      this.subject = subject;
      this.handler = handler;
    }

    public boolean login()
      throws LoginException
    {
      NameCallback nc = new NameCallback("username");
      PasswordCallback pc = new PasswordCallback("password", false);
      try
      {
        // Both callbacks go in one handle call; a handler that cannot fill them ends the login
        // with a LoginException carrying the cause.
        handler.handle(new Callback[] { nc, pc });
      }
      catch (IOException | UnsupportedCallbackException e)
      {
        throw (LoginException)new LoginException(e.toString()).initCause(e);
      }
      String username = nc.getName();
      char[] pw = pc.getPassword();
      // This clears the callback's copy of the password; the local array pw is zeroed in the
      // finally block, whether or not validation throws.
      pc.clearPassword();
      // A missing name or password fails like wrong credentials, before the user service is asked.
      if (username == null || pw == null) throw new NiagaraFailedLoginException("no credentials", username);

      BUserService service = (BUserService)Sys.getService(BUserService.TYPE);
      BUser u = service.getUser(username);
      boolean ok;
      try (SecretChars chars = SecretChars.fromString(new String(pw)))
      {
        BAbstractAuthenticator a = u == null ? null : u.getAuthenticator();
        // The real check runs only for an enabled user whose authenticator is a password
        // authenticator that allows login; a null user, a missing authenticator or any other
        // authenticator type takes the else branch.
        if (u != null && u.getEnabled() && a instanceof BPasswordAuthenticator && a.canLogin(u))
          ok = ((BPasswordAuthenticator)a).getPassword().validate(chars);
        else
        {
          // The result of the check against a fake hash made for this username is dropped, and ok
          // stays false.
          BPbkdf2HmacSha256PasswordEncoder.makeFake(username).validate(chars);
          ok = false;
        }
      }
      finally
      {
        Arrays.fill(pw, '\0');
      }
      if (!ok) throw new NiagaraFailedLoginException("invalid credentials", username);
      // user is set only after a successful check, so commit adds a principal only for a login
      // that succeeded.
      user = u;
      return true;
    }

    public boolean commit()
    {
      // Without a successful login, commit adds nothing and returns false.
      if (user == null) return false;
      subject.getPrincipals().add(user);
      return true;
    }

    public boolean abort()
    {
      // Abort forgets the user without touching the subject's principals.
      user = null;
      return true;
    }

    public boolean logout()
    {
      if (user != null) subject.getPrincipals().remove(user);
      user = null;
      return true;
    }

    private Subject subject;
    private CallbackHandler handler;
    private BUser user;
  }
}
