/*
 * Defines a fixed, parameterless permission group of moderate risk that implies only the
 * NiagaraBasicPermission SET_SYSTEM_TIME. Every instance returns the same static set from
 * getImpliedPermissions, and copy rebuilds the group from the module-qualified purpose key and the
 * flags.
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
 * A {@code SET_SYSTEM_TIME} permission group of the permissions framework.
 * It grants the permission to set the host's clock.
 *
 * @see NiagaraPermissionGroup
 */
public final class SetSystemTimePermissionGroup extends BasePermissionGroup
{
  private SetSystemTimePermissionGroup()
  {
    super(RiskLevel.MODERATE, EnumSet.noneOf(Flags.class), RISK_KEY);
  }

  protected SetSystemTimePermissionGroup(String purposeKey, EnumSet<Flags> flags)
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
    // The copy's purpose key is the requesting module's name, a colon, then this group's purpose
    // key.
    return new SetSystemTimePermissionGroup(requestingModuleName + ":" + purposeKey, getFlags());
  }

  /**
   * Returns null because this group takes no parameters.
   */
  public List<ParameterInfo> getParameterInfo()
  {
    return null;
  }

/// Fields

  protected static final SetSystemTimePermissionGroup DUMMY = new SetSystemTimePermissionGroup();
  public static final String TYPE = "SET_SYSTEM_TIME";
  private static final String RISK_KEY = "permissions.setSystemTime.riskDescription";

  // permissions implied by this permission group
  private static final Set<Permission> permissions;

  /**
   * Runs once at class load; the resulting set is shared by every instance, so a change to it
   * would reach them all.
   */
  static
  {
    permissions = new HashSet<>();
    permissions.add(new NiagaraBasicPermission("SET_SYSTEM_TIME"));
  }
}
