package com.tridium.nre.security.policy;

import java.security.Permission;
import java.util.Objects;
import java.util.Set;

/**
 * NiagaraPermission is a permission that stands in a policy for the
 * permission classes it supports and decides itself what it implies.
 */
public abstract class NiagaraPermission
  extends Permission
{
  protected NiagaraPermission(String name, String actions)
  {
    super(name);
    this.actions = actions == null ? "" : actions;
  }

  /**
   * The permission classes this permission can imply.
   */
  public abstract Set<Class<? extends Permission>> getSupportedClasses();

  public String getActions()
  {
    return actions;
  }

  public boolean equals(Object o)
  {
    if (o == null || o.getClass() != getClass()) return false;
    NiagaraPermission p = (NiagaraPermission)o;
    return getName().equals(p.getName()) && actions.equals(p.actions);
  }

  public int hashCode()
  {
    return Objects.hash(getClass(), getName(), actions);
  }

  private final String actions;
}
