package com.tridium.security;

import com.tridium.nre.security.policy.NiagaraPermissionGroup;

import java.security.Permission;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A {@code MODIFY_IO_STREAMS} permission group of the permissions framework.
 * It grants the runtime permission to replace {@code System.in}, {@code System.out}
 * and {@code System.err}.
 *
 * @see NiagaraPermissionGroup
 */
public final class SetIOPermissionGroup extends BasePermissionGroup
{
  private SetIOPermissionGroup()
  {
    super(RiskLevel.MODERATE, EnumSet.noneOf(Flags.class), RISK_KEY);
  }

  protected SetIOPermissionGroup(String purposeKey, EnumSet<Flags> flags)
  {
    super(RiskLevel.MODERATE, flags, purposeKey, null, RISK_KEY);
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
    return new SetIOPermissionGroup(requestingModuleName + ":" + purposeKey, getFlags());
  }

  public List<ParameterInfo> getParameterInfo()
  {
    return null;
  }

/// Fields

  protected static final SetIOPermissionGroup DUMMY = new SetIOPermissionGroup();
  public static final String TYPE = "MODIFY_IO_STREAMS";
  private static final String RISK_KEY = "permissions.modifyIOStreams.riskDescription";

  // permissions implied by this permission group
  private static final Set<Permission> permissions;

  static
  {
    permissions = new HashSet<>();
    permissions.add(new RuntimePermission("setIO"));
  }
}
