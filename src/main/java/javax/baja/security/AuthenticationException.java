package javax.baja.security;

import javax.baja.sys.BajaRuntimeException;

/**
 * AuthenticationException is thrown when a user cannot be authenticated.
 */
public class AuthenticationException
  extends BajaRuntimeException
{
  public AuthenticationException()
  {
    super();
  }

  public AuthenticationException(String msg)
  {
    super(msg);
  }

  /**
   * For a failure in the given realm.
   */
  public AuthenticationException(AuthenticationRealm realm)
  {
    super();
    this.realm = realm;
  }

  /**
   * For a failure with a cause, in the given realm (may be null).
   */
  public AuthenticationException(String msg, Throwable cause, AuthenticationRealm realm)
  {
    super(msg, cause);
    this.realm = realm;
  }

  /**
   * The realm in which authentication failed, or null.
   */
  public AuthenticationRealm getRealm()
  {
    return realm;
  }

  private transient AuthenticationRealm realm;
}
