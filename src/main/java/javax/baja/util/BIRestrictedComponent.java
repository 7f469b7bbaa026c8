package javax.baja.util;

import javax.baja.security.PermissionException;
import javax.baja.sys.BComponent;
import javax.baja.sys.BInterface;
import javax.baja.sys.Context;
import javax.baja.sys.IllegalChildException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BIRestrictedComponent is a component of which a parent may
 * hold only one, and which may be restricted to super users.
 */
public interface BIRestrictedComponent
  extends BInterface
{
  /**
   * Throw if the component may not stand under the parent.
   */
  void checkParentForRestrictedComponent(BComponent parent, Context cx);

  /**
   * Throw IllegalChildException if the parent already holds
   * another component of the restricted component's type.
   */
  static void checkParentForRestrictedComponent(BComponent parent, BComponent restricted)
  {
    if (parent == null) return;
    for (BComponent kid : parent.getChildComponents())
    {
      if (kid != restricted && kid.getType() == restricted.getType())
        throw new IllegalChildException("baja", "RestrictedComponentException", new Object[] { restricted.getType() });
    }
  }

  /**
   * Throw PermissionException if the context's user is no super user.
   */
  static void checkContextForSuperUser(BComponent restricted, Context cx)
  {
    if (cx != null && cx.getUser() != null && !cx.getUser().getPermissions().isSuperUser())
      throw new PermissionException("Super user required for " + restricted.getType());
  }

  public static final Type TYPE = Sys.loadType(BIRestrictedComponent.class);
}
