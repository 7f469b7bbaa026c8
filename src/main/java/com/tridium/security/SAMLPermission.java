package com.tridium.security;

import com.tridium.nre.security.policy.NiagaraPermission;

import java.security.Permission;
import java.util.Collections;
import java.util.Set;

/**
 * A named permission for SAML operations.
 */
public class SAMLPermission extends NiagaraPermission
{
  public SAMLPermission(String name)
  {
    super(name, "");
  }

  /**
   * Return the Permission Classes supported by this Permission
   *
   * @return A Set containing the class of this Permission
   */
  @Override
  public Set<Class<? extends Permission>> getSupportedClasses()
  {
    return classSet;
  }

  /**
   * Checks if this <code>SAMLPermission</code> object
   * "implies" the specified permission.
   *
   * @param permission the <code>Permission</code> to check against.
   * @return <code>true</code> if the passed permission is a SAMLPermission instance
   * whose name is equal to the name of this SAMLPermission; <code>false</code> otherwise.
   */
  @Override
  public boolean implies(Permission permission)
  {
    if (permission instanceof SAMLPermission)
    {
      return permission.getName().equals(getName());
    }
    return false;
  }

  ////////////////////////////////////////////////////////////////
  //  Object
  ////////////////////////////////////////////////////////////////

  private static final Set<Class<? extends Permission>> classSet = Collections.singleton(SAMLPermission.class);

}
