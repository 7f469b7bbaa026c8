package com.tridium.security;

import com.tridium.nre.security.policy.NiagaraPermissionGroup;

import java.lang.reflect.ReflectPermission;
import java.security.Permission;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A {@code REFLECTION} permission group of the permissions framework.
 * It grants reflective access to the declared members of classes, also to
 * members that are not accessible.
 *
 * @see NiagaraPermissionGroup
 */
public final class ReflectionPermissionGroup extends BasePermissionGroup
{
  private ReflectionPermissionGroup()
  {
    super(RiskLevel.SEVERE, EnumSet.noneOf(Flags.class), RISK_KEY);
  }

  protected ReflectionPermissionGroup(String purposeKey, EnumSet<Flags> flags)
  {
    super(RiskLevel.SEVERE, flags, purposeKey, null, RISK_KEY);
  }

/// Abstract Methods override

  public String getType()
  {
    return TYPE;
  }

  public Set<Permission> getImpliedPermissions()
  {
    return permissions;
  }

  protected NiagaraPermissionGroup copy()
  {
    return new ReflectionPermissionGroup(requestingModuleName + ":" + purposeKey, getFlags());
  }

  public List<ParameterInfo> getParameterInfo()
  {
    return null;
  }

/// Fields

  protected static final ReflectionPermissionGroup DUMMY = new ReflectionPermissionGroup();
  public static final String TYPE = "REFLECTION";
  private static final String RISK_KEY = "permissions.reflection.riskDescription";

  // permissions implied by this permission group
  private static final Set<Permission> permissions;

  static
  {
    permissions = new HashSet<>();
    permissions.add(new ReflectPermission("suppressAccessChecks"));
    permissions.add(new RuntimePermission("accessDeclaredMembers"));
  }
}
