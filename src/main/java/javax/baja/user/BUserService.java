package javax.baja.user;

import javax.baja.authn.BAuthenticationScheme;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIService;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.tridium.authn.BAuthenticationService;
import com.tridium.user.BGlobalPasswordConfiguration;

/**
 * BUserService is the station service which holds the users
 * as its children.
 */
public class BUserService
  extends BComponent
  implements BIService
{
  /**
   * The station's password rules.
   */
  public static final Property passwordConfiguration = newProperty(0, new BGlobalPasswordConfiguration(), null);
  public BGlobalPasswordConfiguration getPasswordConfiguration() { return (BGlobalPasswordConfiguration)get(passwordConfiguration); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BUserService.class);

  public Type[] getServiceTypes()
  {
    return new Type[] { TYPE };
  }

  /**
   * Get the user of the given username, or null.
   */
  public BUser getUser(String username)
  {
    if (username == null) return null;
    BValue v = get(SlotPath.escape(username));
    return v instanceof BUser ? (BUser)v : null;
  }

  /**
   * Get the authentication scheme the user logs in with: the one
   * the user names, else the authentication service's default.
   */
  public BAuthenticationScheme getAuthenticationSchemeForUser(BUser user)
  {
    BAuthenticationService authn = (BAuthenticationService)Sys.getService(BAuthenticationService.TYPE);
    String name = user == null ? "" : user.getAuthenticationSchemeName();
    if (name.isEmpty()) name = authn.getDefaultAuthenticationScheme();
    return authn.getAuthenticationScheme(name);
  }
}
