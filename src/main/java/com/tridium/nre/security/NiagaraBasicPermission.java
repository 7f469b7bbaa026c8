package com.tridium.nre.security;

import java.security.BasicPermission;
import java.security.Permission;
import java.security.PermissionCollection;
import java.util.Objects;

/**
 * NiagaraBasicPermission is a named permission of the runtime, such as
 * "GET_MANAGER". An optional target narrows it: a permission with a
 * target implies only the same name with the same target, one without
 * a target implies the name with any target.
 */
public final class NiagaraBasicPermission
  extends BasicPermission
{
  /**
   * A permission for name with no target.
   */
  public NiagaraBasicPermission(String name)
  {
    this(name, "");
  }

  /**
   * A permission for name on target.
   */
  public NiagaraBasicPermission(String name, String target)
  {
    super(name);
    this.target = target == null ? "" : target;
  }

  public boolean implies(Permission p)
  {
    if (!(p instanceof NiagaraBasicPermission) || !super.implies(p)) return false;
    return target.isEmpty() || target.equals(((NiagaraBasicPermission)p).target);
  }

  public String getActions()
  {
    return target;
  }

  public boolean equals(Object o)
  {
    return o instanceof NiagaraBasicPermission && super.equals(o) &&
      target.equals(((NiagaraBasicPermission)o).target);
  }

  public int hashCode()
  {
    return Objects.hash(getName(), target);
  }

  /**
   * No collection of its own, so that grants with different targets
   * are all kept and each is asked through implies.
   */
  public PermissionCollection newPermissionCollection()
  {
    return null;
  }

  private final String target;
}
