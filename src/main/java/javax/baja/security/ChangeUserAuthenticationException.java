package javax.baja.security;

/**
 * This is a special authentication exception that indicates the need to
 * do a user change.
 */
public class ChangeUserAuthenticationException extends AuthenticationException {
  
  public ChangeUserAuthenticationException(AuthenticationRealm realm) {
    super(realm);
  }

}
