/*
 * Defines a named permission with no actions that implies only another ClientCertAuthPermission
 * with an identical name, and reports that class alone as its supported class.
 */
package com.tridium.security;

import com.tridium.nre.security.policy.NiagaraPermission;

import java.security.Permission;
import java.util.Collections;
import java.util.Set;

public class ClientCertAuthPermission
  extends NiagaraPermission
{

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  public ClientCertAuthPermission(String name)
  {
    super(name, "");
  }

  public Set<Class<? extends Permission>> getSupportedClasses()
  {
    return classSet;
  }

  @Override
  public boolean implies(Permission permission)
  {
    // Names must match exactly under String.equals, so no prefix or wildcard matching happens in
    // this override.
    return permission instanceof ClientCertAuthPermission &&
           permission.getName().equals(getName());
  }

  private static final Set<Class<? extends Permission>> classSet = Collections.singleton(ClientCertAuthPermission.class);
}
