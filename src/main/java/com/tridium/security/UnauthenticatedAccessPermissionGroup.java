package com.tridium.security;

import com.tridium.nre.security.NiagaraBasicPermission;
import com.tridium.nre.security.policy.NiagaraPermissionGroup;

import java.security.Permission;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A {@code UNAUTHENTICATED_ACCESS} permission group of the permissions framework.
 * It grants the permission to serve requests that come without authentication.
 *
 * @see NiagaraPermissionGroup
 */
public final class UnauthenticatedAccessPermissionGroup extends BasePermissionGroup
{
  private UnauthenticatedAccessPermissionGroup()
  {
    super(RiskLevel.SEVERE, EnumSet.noneOf(Flags.class), RISK_KEY);
  }

  protected UnauthenticatedAccessPermissionGroup(String purposeKey, EnumSet<Flags> flags)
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
    return new UnauthenticatedAccessPermissionGroup(requestingModuleName + ":" + purposeKey, getFlags());
  }

  public List<ParameterInfo> getParameterInfo()
  {
    return null;
  }

/// Fields

  protected static final UnauthenticatedAccessPermissionGroup DUMMY = new UnauthenticatedAccessPermissionGroup();
  public static final String TYPE = "UNAUTHENTICATED_ACCESS";
  private static final String RISK_KEY = "permissions.unauthenticatedAccess.riskDescription";

  // permissions implied by this permission group
  private static final Set<Permission> permissions;

  static
  {
    permissions = new HashSet<>();
    permissions.add(new NiagaraBasicPermission("UNAUTHENTICATED_ACCESS"));
  }
}
