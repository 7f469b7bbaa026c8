/*
 * Defines a fixed, parameterless permission group that implies the two NiagaraBasicPermissions
 * RENAME_STATION and RESTART_STATION. All instances return the same static set from
 * getImpliedPermissions, and copy carries over the module-qualified purpose key and the flags.
 */
package com.tridium.security;

import com.tridium.nre.security.NiagaraBasicPermission;
import com.tridium.nre.security.policy.NiagaraPermissionGroup;

import java.security.Permission;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A {@code RENAME_AND_RESTART_STATION} permission group of the permissions framework.
 * It grants the permissions to rename the station and to restart it.
 *
 * @see NiagaraPermissionGroup
 */
public final class RenameAndRestartStationPermissionGroup extends BasePermissionGroup
{
  /**
   * Builds the DUMMY instance through the base constructor that takes no purpose key or
   * parameters.
   */
  private RenameAndRestartStationPermissionGroup()
  {
    super(RiskLevel.SEVERE, EnumSet.noneOf(Flags.class), RISK_KEY);
  }

  protected RenameAndRestartStationPermissionGroup(String purposeKey, EnumSet<Flags> flags)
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
    return new RenameAndRestartStationPermissionGroup(requestingModuleName + ":" + purposeKey, getFlags());
  }

  /**
   * Returns null because this group takes no parameters.
   */
  public List<ParameterInfo> getParameterInfo()
  {
    return null;
  }

/// Fields

  protected static final RenameAndRestartStationPermissionGroup DUMMY = new RenameAndRestartStationPermissionGroup();
  public static final String TYPE = "RENAME_AND_RESTART_STATION";
  private static final String RISK_KEY = "permissions.renameAndRestartStation.riskDescription";

  // permissions implied by this permission group
  private static final Set<Permission> permissions;

  /**
   * Filled once when the class loads; the set is shared by every instance, so a change made
   * through getImpliedPermissions would reach them all.
   */
  static
  {
    permissions = new HashSet<>();
    permissions.add(new NiagaraBasicPermission("RENAME_STATION"));
    permissions.add(new NiagaraBasicPermission("RESTART_STATION"));
  }
}
