package javax.baja.security;

/**
 * AuthenticationRealm is an interface which provides selection of an authentication scheme 
 * and also provides BICredentials.  Implementations are generally Server connections.
 */
public interface AuthenticationRealm
{
  public String getAuthenticationRealmName();
  public String getAuthenticationScheme();
  
  public default String[] getAvailableAuthenticationSchemes() { return null; }
  public default String   getDefaultAuthenticationScheme()    { return null; }

  /**
   * Make a credentials for the given authentication scheme.
   *
   * @return null if this realm cannot make credentials for the given authentication scheme
   */
  public BICredentials makeCredentials();
  
  public BICredentials getCredentials();
  public void  setCredentials(BICredentials creds);
}
