package javax.baja.user;

import com.tridium.authn.BAuthenticationService;

import javax.baja.naming.BOrd;
import javax.baja.security.BPassword;
import javax.baja.security.BPasswordAuthenticator;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BComponent;

/**
 * A running tree with a user service and an authentication service,
 * mounted so the services are found; close() takes them away again.
 */
public final class TestUsers
  implements AutoCloseable
{
  public TestUsers()
  {
    root.add("users", users);
    root.add("authn", authn);
    new BComponentSpace("security", "security", BOrd.make("local:")).setRootComponent(root);
    root.start();
  }

  /**
   * Add a user with a password authenticator holding the password.
   */
  public BUser add(String name, String password)
  {
    BUser u = new BUser();
    u.add("authenticator", new BPasswordAuthenticator(BPassword.make(password)));
    users.add(name, u);
    return u;
  }

  public void close()
  {
    root.stop();
    root.remove("users");
    root.remove("authn");
  }

  public final BComponent root = new BComponent();
  public final BUserService users = new BUserService();
  public final BAuthenticationService authn = new BAuthenticationService();
}
