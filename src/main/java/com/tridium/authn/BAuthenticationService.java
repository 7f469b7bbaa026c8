/*
 * Holds the authentication schemes and single sign-on settings as component properties, and runs
 * logins against those schemes. authenticate picks a scheme: a new legacy digest scheme for legacy
 * connections, otherwise the scheme passed in, otherwise the one the user service assigns to the
 * user. If the session's super id is already authenticated, it returns that user. Otherwise it
 * calls the scheme's login, takes a BUser principal from the Subject, binds a new
 * SuperSessionPrincipal, makes the Subject read only and marks the session authenticated. Outcomes
 * with a known user go through processLoginAttempt, which reports to the user and audits.
 * serviceStarted calls setAutoSSO, and the lookup helpers scan the same scheme folder.
 */
package com.tridium.authn;

import com.tridium.session.NiagaraSession;
import com.tridium.session.NiagaraSuperSession;
import com.tridium.session.SessionManager;
import com.tridium.session.SuperSessionPrincipal;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.stream.Collectors;

import javax.baja.authn.AuthenticationUtil;
import javax.baja.authn.BAuthenticationScheme;
import javax.baja.authn.BSSOAuthenticationScheme;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.AuditEvent;
import javax.baja.security.Auditor;
import javax.baja.security.AuthenticationException;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIObject;
import javax.baja.sys.BIService;
import javax.baja.sys.BIcon;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.baja.util.BIRestrictedComponent;
import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.LoginContext;

@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
    name = "authenticationSchemes",
    type = "BAuthenticationSchemeFolder",
    defaultValue = "new BAuthenticationSchemeFolder()"
  ),
  @NiagaraProperty(
    name = "ssoConfiguration",
    type = "BSSOConfiguration",
    defaultValue = "new BSSOConfiguration()"
  ),
  @NiagaraProperty(
    name = "debug",
    type = "boolean",
    defaultValue = "false",
    flags = 4
  ),
  @NiagaraProperty(
    name = "strictAuthentication",
    type = "boolean",
    defaultValue = "false"
  ),
  @NiagaraProperty(
    name = "defaultAuthenticationScheme",
    type = "String",
    defaultValue = "DigestScheme",
    facets = @Facet ("BFacets.make(BFacets.FIELD_EDITOR, BString.make(\"wbutil:AuthenticationSchemeFE\"), BFacets.UX_FIELD_EDITOR, BString.make(\"webEditors:AuthenticationSchemeEditor\"))")
  )
})

/**
 * <p>The <code>BAuthenticationService</code> is responsible for orchestrating
 * the login execution of the <code>BAuthenticationScheme</code>s.
 */
public final class BAuthenticationService
  extends BComponent
  implements BIService, BIRestrictedComponent
{

////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

/**
 * Slot: authenticationSchemes
 *
 * @return a <code>BAuthenticationSchemeFolder</code>
 */
 public BAuthenticationSchemeFolder getAuthenticationSchemes()
 {
   return (BAuthenticationSchemeFolder) get(authenticationSchemes);
 }

/**
 * Slot: authenticationSchemes
 *
 * @param v is a <code>BAuthenticationSchemeFolder</code>
 */
 public void setAuthenticationSchemes(BAuthenticationSchemeFolder v)
 {
   set(authenticationSchemes, v, null);
 }

 /**
  * Property authenticationSchemes contains the collection of
  * <code>BAuthenticationScheme</code>s known to this service.
  */
 public static final Property authenticationSchemes =
  newProperty(0, new BAuthenticationSchemeFolder(), null);

 /**
  * Slot: ssoConfiguration
  *
  * @return a <code>BSSOConfiguration</code>
  */
  public BSSOConfiguration getSsoConfiguration()
  {
    return (BSSOConfiguration) get(ssoConfiguration);
  }

 /**
  * Slot: ssoConfiguration
  *
  * @param ssoConfiguration is a <code>BSSOConfiguration</code>
  */
  public void setSsoConfiguration(BSSOConfiguration ssoConfiguration)
  {
    set(this.ssoConfiguration, ssoConfiguration, null);
  }

  /**
   * Property ssoConfiguration will hold the object that
   * encapsulates the configuration for single sign on
   */
  public static final Property ssoConfiguration =
    newProperty(
      0,
      new BSSOConfiguration(),
      null);
 /**
  * If the debug property is set to true, a warning is logged when the service
  * starts, since this mode should only be used for troubleshooting.
  */
  /**
   * Slot: debug
   *
   * @return <code>boolean</code>
   */
   public boolean getDebug()
   {
     return getBoolean(debug);
   }

  /**
   * Slot: debug
   *
   * @param debug is a <code>boolean</code>
   */
   public void setDebug(boolean debug)
   {
     setBoolean(this.debug, debug, null);
   }

  // Read only in serviceStarted, where true logs a warning. Changing it while the service runs
  // logs nothing until the next start.
  public static final Property debug =
    newProperty(Flags.HIDDEN, false, null);

  /**
   * Slot: strictAuthentication
   *
   * @return <code>boolean</code>
   */
   public boolean getStrictAuthentication()
   {
     return getBoolean(strictAuthentication);
   }

  /**
   * Slot: strictAuthentication
   *
   * @param strictAuthentication is a <code>boolean</code>
   */
   public void setStrictAuthentication(boolean strictAuthentication)
   {
     setBoolean(this.strictAuthentication, strictAuthentication, null);
   }
  public static final Property strictAuthentication =
    newProperty(0, false, null);



  // Holds the name of a child in the scheme folder. getDefaultSchemeWithAgent resolves it through
  // getAuthenticationScheme, so a name with no matching scheme makes that method fall back to
  // scanning the folder. The facets select the field editors used to pick the name.
  public static final Property defaultAuthenticationScheme =
          newProperty(0, "DigestScheme", BFacets.make(BFacets.FIELD_EDITOR, BString.make("wbutil" +
                  ":AuthenticationSchemeFE"), BFacets.UX_FIELD_EDITOR, BString.make("webEditors" +
                  ":AuthenticationSchemeEditor")));

  public String getDefaultAuthenticationScheme() {
    return getString(defaultAuthenticationScheme);
  }

  public void setDefaultAuthenticationScheme(String defaultAuthenticationScheme) {
    setString(this.defaultAuthenticationScheme, defaultAuthenticationScheme, null);
  }

////////////////////////////////////////////////////////////////
// Component
////////////////////////////////////////////////////////////////

  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BAuthenticationService.class);


  ///////////////////////////////////////////////////////////////
  // Constructors
  ///////////////////////////////////////////////////////////////
  public BAuthenticationService()
  {
    // Every new instance adds two built-in schemes under the names DigestScheme and
    // AXDigestScheme. The first matches the default value of defaultAuthenticationScheme, so a
    // fresh service resolves its default scheme.
    super();
    //Add supported schemes
    getAuthenticationSchemes().add("DigestScheme", new BDigestAuthenticationScheme());
    getAuthenticationSchemes().add("AXDigestScheme", new BLegacyDigestAuthenticationScheme());
  }


////////////////////////////////////////////////////////////////
// BIService
////////////////////////////////////////////////////////////////

  public Type[] getServiceTypes()
  {
    return serviceTypes;
  }
  // One shared array holds only this type, and getServiceTypes returns it as is, without copying.
  private static Type[] serviceTypes = new Type[] { TYPE };

////////////////////////////////////////////////////////////////
// Service Lifecycle Methods - Callbacks
////////////////////////////////////////////////////////////////

  public void serviceStarted()
    throws Exception
  {
    // The warning is logged before setAutoSSO, so it appears even if the SSO adjustment fails.
    if(getDebug())
    {
      final String message =
              "DEBUG mode is enabled. This should only be used for troubleshooting and should be turned off as soon " +
                      "as possible";
      AuthenticationUtil.debug(Level.WARNING, message, null);
    }
    // Runs on every start, so the autoAttemptSingleSignOn value and flag follow the SSO schemes
    // present at that time.
    setAutoSSO();
  }

  public void serviceStopped() throws Exception
  {
    // do nothing
  }

////////////////////////////////////////////////////////////////
// BIRestrictedComponent
////////////////////////////////////////////////////////////////
  @Override
  public void checkParentForRestrictedComponent(BComponent parent, Context cx)
  {
    // Only a super user may place this component
    BIRestrictedComponent.checkContextForSuperUser(this, cx);

    // Both checks are delegated, and the super-user context check runs before the parent check.
    BIRestrictedComponent.checkParentForRestrictedComponent(parent, this);
  }

  /**
   * Authenticates a user against the configured BAuthenticationSchemes.
   *
   * If the session is already authenticated, the user of that session is returned. Otherwise the
   * selected scheme performs the login; on success the session is marked authenticated and the
   * attempt is audited. A NiagaraFailedLoginException is recorded as a failed attempt for the
   * named user. Any failure results in an AuthenticationException.
   *
   * @param session the session being authenticated
   * @param requestedUser the user used to pick a scheme when none is given
   * @param callbackHandler the <tt>CallbackHandler</tt> containing the username and credentials
   * @param authenticationScheme the scheme to use, or null to use the user's scheme
   * @exception AuthenticationException - when the login has failed.
   */
  public BUser authenticate(NiagaraSession session, BUser requestedUser, CallbackHandler callbackHandler,
                            BAuthenticationScheme authenticationScheme)
          throws AuthenticationException
  {
    BAuthenticationScheme scheme = null;
    BUserService userService = (BUserService) Sys.getService(BUserService.TYPE);

    // A legacy connection always gets a new legacy digest scheme. This ignores both the scheme
    // passed in and the user's configured scheme, and the new scheme is not the instance held in
    // the folder.
    if(session.isLegacyConnection())
    {
      scheme = new BLegacyDigestAuthenticationScheme();
    }
    //Use the provided scheme if specified
    else if(authenticationScheme != null)
    {
      scheme = authenticationScheme;
    }
    //Use a scheme determined by the user
    else
    {
      // requestedUser is read only here, when the connection is not legacy and no scheme was
      // passed in.
      scheme = userService.getAuthenticationSchemeForUser(requestedUser);
    }

    // An authenticated super session returns before any login runs. callbackHandler is never read,
    // and no login attempt is recorded or audited for this call. The user lookup runs inside
    // doPrivileged.
    if (SessionManager.isAuthenticated(session.getSuperId()))
    {
      return AccessController.doPrivileged(
              ( PrivilegedAction<BUser> ) () -> SessionManager.getAuthenticatedUserFromSession(session.getSuperId())
      );
    }

    try
    {
      // How the login ends decides the path. A NiagaraFailedLoginException goes to the first
      // catch, any other exception to the general catch, and a normal return goes on to principal
      // extraction.
      LoginContext loginContext = scheme.login(callbackHandler);

      BUser authenticatedUser = null;

      // Extract the authenticated BUser from the Subject, if there is one.
      final Subject subject = loginContext.getSubject();
      // A null Subject skips principal extraction and leaves authenticatedUser null, which ends in
      // the AuthenticationException below.
      if (subject != null)
      {
        final Set<BUser> set = subject.getPrincipals(BUser.class);
        if (!set.isEmpty())
        {
          // When there are several BUser principals, the one taken is the first non-null element
          // in the set's iteration order.
          for (BUser user : set)
          {
            if (user == null)
              continue;

            // Take the first non-null user.
            authenticatedUser = user;
            break;
          }
        }

        if (authenticatedUser != null)
        {
          // A SuperSessionPrincipal is attached only when a user was found and the session has a
          // super session. Otherwise the Subject keeps whatever principals the login module left.
          final NiagaraSuperSession superSession = SessionManager.getNiagaraSuperSession(session);
          if (superSession != null)
          {
            AccessController.doPrivileged(
                    (PrivilegedAction) () -> {
                      // Any SuperSessionPrincipal already on the Subject was not added by this
                      // call. It is logged at SEVERE and removed before the new one is added, so
                      // exactly one remains, tied to the current super session.
                      final Set<SuperSessionPrincipal> sspSet = subject.getPrincipals(SuperSessionPrincipal.class);
                      if (!sspSet.isEmpty())
                      {
                        final String message =
                                "an invalid super session principal was found with the subject and is being removed";
                        AuthenticationUtil.debug(Level.SEVERE, message, null);
                        for (SuperSessionPrincipal principal : sspSet)
                        {
                          subject.getPrincipals().remove(principal);
                        }
                      }
                      subject.getPrincipals().add(new SuperSessionPrincipal(superSession));
                      return null;
                    }
            );
          }
        }
        // Runs after the principals are settled, even when no user was found, so the Subject's
        // principal and credential sets cannot be changed once the session holds it.
        AccessController.doPrivileged( (PrivilegedAction) () -> {
          subject.setReadOnly();
          return null;
        });
      }

      // This path records no failed attempt and writes no audit, because no user is known. It only
      // logs and throws.
      if (authenticatedUser == null)
      {
        // Login modules must *never* return without a BUser set except by throwing a FailedLoginException.
        final String message =
                "Authentication failed for scheme <" + scheme.getSchemeName()
                        + ">, butthe corresponding LoginModule did not throw a FailedLoginException. Failed "
                        + "LoginModule logins must *always* throw a FailedLoginException.";
        AuthenticationUtil.debug(Level.SEVERE, message, null);
        throw new AuthenticationException(message);
      }

      // The session is marked authenticated with the read-only Subject before the success is
      // reported to the user and audited. Both steps happen only after the user check above.
      AccessController.doPrivileged( (PrivilegedAction) () -> {
        session.setAuthenticated(subject);
        return null;
      });
      processLoginAttempt(true, authenticatedUser, session);

      return authenticatedUser;
    }
    catch (NiagaraFailedLoginException fle)
    {
      // Extract the username from the exception.
      String username = fle.getUsername();
      // The username is taken from the exception, not from requestedUser. If the user service has
      // no user by that name, nothing is recorded or audited, but the same exception is still
      // thrown.
      BUser user = userService.getUser(username);

      if (user != null)
      {
        processLoginAttempt(false, user, session);
      }

      final String message = "Authentication failed due to invalid user credentials. Cause is: ";
      AuthenticationUtil.debug(Level.WARNING, message, fle);

      // Both catches rethrow with the same text, Login Failed, and keep the cause. Callers can
      // tell bad credentials from other failures only by the cause, not by the message.
      throw new AuthenticationException("Login Failed", fle, null);
    }
    catch (Exception e)
    {
      final String message = "Authentication failed. Cause is: ";
      AuthenticationUtil.debug(Level.SEVERE, message, e);

      throw new AuthenticationException("Login Failed", e, null);
    }
  }

  /**
   * Retrieve a collection of the supported authentication schemes.
   */
  public List<BAuthenticationScheme> getSupportedSchemes()
  {
    return getAuthenticationSchemes().getAuthenticationSchemes();
  }

  public List<BAuthenticationScheme> getRemoteSchemes()
  {
    // Keeps folder order and returns a new list holding only schemes whose supportsRemoteUsers is
    // true.
    return getSupportedSchemes().stream().filter(BAuthenticationScheme::supportsRemoteUsers).collect(Collectors.toList());
  }

  /**
   * Look up a BAuthenticationScheme by name
   *
   * @param name the name of the scheme in the scheme folder
   */
  public BAuthenticationScheme getAuthenticationScheme(String name)
  {
    //Find the requested BAuthentication scheme in folder
    final BValue namedScheme = getAuthenticationSchemes().get(name);

    //Throw an exception if there is no scheme with the given name
    if(namedScheme == null || (!namedScheme.getType().is(BAuthenticationScheme.TYPE)))
    {
      // A missing child and a child of another type both end here. A name that matches a
      // non-scheme child of the folder throws instead of returning null.
      throw new AuthenticationException("No BAuthenticationScheme corresponding to name <" + name + "> found.");
    }
    else
    {
      return (BAuthenticationScheme) namedScheme;
    }
  }

  /**
   * Find the default BAuthenticationScheme with the provided agent class.
   *
   * @param agent
   */
  public BAuthenticationScheme getDefaultSchemeWithAgent(Class<? extends BIObject> agent)
  {
    String defaultSchemeName = getDefaultAuthenticationScheme();

    // Any exception from the lookup is logged at WARNING and falls through to the folder scan
    // below. This includes the AuthenticationException for an unknown name.
    try
    {
      BAuthenticationScheme scheme = getAuthenticationScheme(defaultSchemeName);

      // A default scheme without the agent is not an error. It is logged at FINE and the scan
      // below runs.
      if (scheme.getAgentOn(agent) != null)
      {
        return scheme;
      }
      else
      {
        AuthenticationUtil.debug(
                Level.FINE,
                String.format("Default authentication scheme <%s> does not have requested agent <%s>.",
                        defaultSchemeName, agent.getName()),
                null
        );
      }
    }
    catch (Exception e)
    {
      AuthenticationUtil.debug(
              Level.WARNING,
              String.format("Default authentication scheme <%s> not found.", defaultSchemeName),
              e
      );
    }

    // The default scheme was not found or lacks the agent.  Prefer a digest scheme, otherwise take the
    // first scheme that has the agent.
    BAuthenticationScheme firstChild = null;

    final BAuthenticationSchemeFolder schemeFolder = getAuthenticationSchemes();
    // Walks the folder in property order. The first BDigestAuthenticationScheme that has the agent
    // is returned at once. Otherwise firstChild keeps the first scheme that has the agent.
    // Example: with the constructor's DigestScheme then AXDigestScheme, DigestScheme returns at
    // once when it has the agent. If DigestScheme was removed or lacks the agent, the result is
    // AXDigestScheme when it has the agent, otherwise null.
    for (final Property property : schemeFolder.getPropertiesArray())
    {
      final BValue scheme = schemeFolder.get(property);

      if (scheme instanceof BDigestAuthenticationScheme
              && ((BAuthenticationScheme) scheme).getAgentOn(agent) != null)
      {
        return (BAuthenticationScheme) scheme;
      }
      else if (firstChild == null && scheme instanceof BAuthenticationScheme
              && ((BAuthenticationScheme) scheme).getAgentOn(agent) != null)
      {
        firstChild = (BAuthenticationScheme) scheme;
      }
    }
    // Null when no scheme in the folder has the agent.
    return firstChild;
  }

  /**
   * Return the schemes that contain the provided agent.
   *
   * @param agent
   */
  public List<BAuthenticationScheme> getSchemesWithAgent(Class<? extends BIObject> agent)
  {
    List<BAuthenticationScheme> schemes = new ArrayList<>();

    final BAuthenticationSchemeFolder schemeFolder = getAuthenticationSchemes();
    // Keeps folder order and skips non-scheme children. An empty list means no scheme has the
    // agent.
    for (final Property property : schemeFolder.getPropertiesArray())
    {
      final BValue scheme = schemeFolder.get(property);
      if ( (scheme instanceof BAuthenticationScheme) &&
              (((BAuthenticationScheme)scheme).getAgentOn(agent) != null))
      {
        schemes.add((BAuthenticationScheme) scheme);
      }
    }
    return schemes;
  }

  /**
   * Auto single sign on may only be edited when exactly one SSO scheme is
   * present. Otherwise it is turned off and made read only.
   */
  void setAutoSSO()
  {
    // Counts only folder children that are BSSOAuthenticationScheme instances.
    final BAuthenticationScheme[] schemes = getAuthenticationSchemes().getChildren(
      BSSOAuthenticationScheme.class);
    final Property autoSSO = BSSOConfiguration.autoAttemptSingleSignOn;

    // With exactly one SSO scheme, the lowest flag bit of autoAttemptSingleSignOn is cleared, and
    // its current value is kept.
    if (schemes.length == 1)
    {
      getSsoConfiguration().setFlags(autoSSO,
        getSsoConfiguration().getFlags(autoSSO) & ~1);
    }
    else
    {
      // With zero or several SSO schemes, the value is forced to false before the lowest flag bit
      // is set. The other flag bits are kept in both branches.
      getSsoConfiguration().setAutoAttemptSingleSignOn(false);
      getSsoConfiguration().setFlags(autoSSO,
        getSsoConfiguration().getFlags(autoSSO) | 1);
    }
  }

////////////////////////////////////////////////////////////////
// Private Helper Methods
////////////////////////////////////////////////////////////////

  /**
   * Records the login attempt on the user and audits it.
   *
   * @param bUser the user that this login attempt is associated with
   * @param session
   */
  private static void processLoginAttempt(boolean loginSuccessful, BUser bUser,
                                          NiagaraSession session)
  {
    // The user service is looked up on each call and passed to authenticateOk or
    // authenticateFailed. Auditing follows whichever branch ran.
    BUserService userService = (BUserService) Sys.getService(BUserService.TYPE);
    if (loginSuccessful)
    {
      bUser.authenticateOk(userService);
    }
    else
    {
      bUser.authenticateFailed(userService);
    }
    auditLoginAttempt(loginSuccessful, bUser, session);
  }

  private static void auditLoginAttempt(boolean loginSuccessful, BUser bUser, NiagaraSession session)
  {
    // A null session skips only the audit. The user has already been told of the success or
    // failure.
    if (session == null)
    {
      return;
    }
    // Any Throwable raised while getting the auditor, building the event or sending it is printed
    // and swallowed. An audit problem never changes the login result or the exception the caller
    // sees.
    try
    {
      Auditor auditor = Sys.getAuditor();
      if (auditor != null)
      {
        // The tag separates successes from failures. A null event from the session means nothing
        // is audited.
        String tag = loginSuccessful ? "Login" : "Login Failure";
        AuditEvent event = session.makeAuditEvent(tag, bUser);
        if (event != null)
        {
          auditor.audit(event);
        }
      }
    }
    catch (Throwable t)
    {
      t.printStackTrace();
    }
  }

  ///////////////////////////////////////////////////////////////
  // Access
  ///////////////////////////////////////////////////////////////

  public BIcon getIcon() { return icon; }
  private static final BIcon icon = BIcon.std("navOnly/authenticationService.png");
}
