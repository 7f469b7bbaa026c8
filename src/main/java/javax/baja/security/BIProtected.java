package javax.baja.security;

import javax.baja.category.BCategoryMask;
import javax.baja.sys.BInterface;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BIProtected is an object whose access is guarded by the
 * permissions its categories grant a user.
 */
public interface BIProtected
  extends BInterface
{
  /**
   * Get the permissions the context's user has on this object.
   */
  BPermissions getPermissions(Context cx);

  /**
   * Get the categories set on this object itself.
   */
  BCategoryMask getCategoryMask();

  /**
   * Get the categories in force: this object's own, or its
   * parent's when it has none.
   */
  BCategoryMask getAppliedCategoryMask();

  public static final Type TYPE = Sys.loadType(BIProtected.class);
}
