package javax.baja.user;

import java.security.Principal;
import java.util.Set;

import javax.baja.naming.SlotPath;
import javax.baja.security.BAbstractAuthenticator;
import javax.baja.security.BIProtected;
import javax.baja.security.BPermissions;
import javax.baja.security.BPermissionsMap;
import javax.baja.security.PermissionException;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.security.auth.Subject;

/**
 * BUser is a user of the station: its name is the username,
 * its permissions map grants permissions per category.
 */
public class BUser
  extends BComponent
  implements Principal
{

////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

  /**
   * The user's full name.
   */
  public static final Property fullName = newProperty(0, "", null);
  public String getFullName() { return getString(fullName); }
  public void setFullName(String v) { setString(fullName, v, null); }

  /**
   * False to deny the user every login.
   */
  public static final Property enabled = newProperty(0, true, null);
  public boolean getEnabled() { return getBoolean(enabled); }
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

  /**
   * The user's email address.
   */
  public static final Property email = newProperty(0, "", null);
  public String getEmail() { return getString(email); }
  public void setEmail(String v) { setString(email, v, null); }

  /**
   * The permissions per category.
   */
  public static final Property permissions = newProperty(0, BPermissionsMap.NULL, null);
  public BPermissionsMap getPermissions() { return (BPermissionsMap)get(permissions); }
  public void setPermissions(BPermissionsMap v) { set(permissions, v, null); }

  /**
   * True if the user may hold several sessions at once.
   */
  public static final Property allowConcurrentSessions = newProperty(0, true, null);
  public boolean getAllowConcurrentSessions() { return getBoolean(allowConcurrentSessions); }
  public void setAllowConcurrentSessions(boolean v) { setBoolean(allowConcurrentSessions, v, null); }

  /**
   * The name of the authentication scheme the user logs in with;
   * empty for the authentication service's default.
   */
  public static final Property authenticationSchemeName = newProperty(0, "", null);
  public String getAuthenticationSchemeName() { return getString(authenticationSchemeName); }
  public void setAuthenticationSchemeName(String v) { setString(authenticationSchemeName, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BUser.class);

////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////

  /**
   * The user of the subject's principals, or null.
   */
  public static BUser getUserFromSubject(Subject subject)
  {
    if (subject == null) return null;
    Set<BUser> users = subject.getPrincipals(BUser.class);
    for (BUser user : users)
      if (user != null) return user;
    return null;
  }

  /**
   * The username: the user's unescaped slot name.
   */
  public String getUsername()
  {
    return SlotPath.unescape(getName());
  }

  /**
   * The authenticator child of the user, or null.
   */
  public BAbstractAuthenticator getAuthenticator()
  {
    BAbstractAuthenticator[] kids = getChildren(BAbstractAuthenticator.class);
    return kids.length == 0 ? null : kids[0];
  }

////////////////////////////////////////////////////////////////
// Security
////////////////////////////////////////////////////////////////

  /**
   * The permissions this user has on the object: those its
   * applied categories grant.
   */
  public BPermissions getPermissionsFor(BIProtected p)
  {
    BPermissionsMap map = getPermissions();
    if (map.isSuperUser()) return BPermissions.all;
    return map.getPermissions(p.getAppliedCategoryMask());
  }

  /**
   * Throw PermissionException unless this user holds the
   * permissions on the object.
   */
  public void check(BIProtected p, BPermissions perms)
  {
    if (!getPermissionsFor(p).has(perms))
      throw new PermissionException("Missing " + perms.encodeToString() + " for " + getUsername());
  }

  /**
   * Throw PermissionException unless this user may invoke the
   * action: operator actions need operator invoke, others admin invoke.
   */
  public void checkInvoke(BComponent c, Action action)
  {
    boolean operator = (c.getFlags(action) & Flags.OPERATOR) != 0;
    check((BIProtected)c, operator ? BPermissions.operatorInvoke : BPermissions.adminInvoke);
  }

////////////////////////////////////////////////////////////////
// Authentication
////////////////////////////////////////////////////////////////

  /**
   * Called after a successful login: clears the failed count.
   */
  public void authenticateOk(BUserService service)
  {
    failedLogins = 0;
  }

  /**
   * Called after a failed login: counts it.
   */
  public void authenticateFailed(BUserService service)
  {
    failedLogins++;
  }

  private int failedLogins;
}
