package com.tridium.security;

import com.tridium.nre.security.policy.NiagaraPermission;

import java.security.Permission;
import java.util.Collections;
import java.util.Set;

import javax.security.auth.kerberos.DelegationPermission;

/**
 * {@code NiagaraDelegationPermission} extends {@code NiagaraPermission}
 * to construct a {@code DelegationPermission}
 * instance in a {@link NiagaraPolicy}.
 *
 * @see DelegationPermission
 * @see NiagaraPermission
 * @see NiagaraPolicy
 * @see NiagaraPermissionGroup
 */
public class NiagaraDelegationPermission extends NiagaraPermission
{

  public NiagaraDelegationPermission(String name, String actions)
  {
    super(name, actions);
  }

  public final boolean implies(Permission p)
  {
    return p instanceof DelegationPermission;
  }

  public Set<Class<? extends Permission>> getSupportedClasses()
  {
    return classSet;
  }

  private static final Set<Class<? extends Permission>> classSet =
    Collections.singleton(DelegationPermission.class);
}
