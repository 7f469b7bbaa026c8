package com.tridium.security;

import com.tridium.nre.security.policy.NiagaraPermissionGroup;

import java.security.Permission;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A {@code MANAGE_EXECUTION} set for a {@link NiagaraPolicy niagara policy}. <br/>
 * A manage execution permission set defines a group of runtime permissions. <br/>
 * {@link SecurityInitializer}
 * {@link NiagaraPolicy}
 * {@link PermissionGroupProcessor}
 * {@link NiagaraPermissionGroup}
 */
public final class ManageExecutionPermissionGroup extends BasePermissionGroup
{
  private ManageExecutionPermissionGroup()
  {
    super(RiskLevel.MODERATE, EnumSet.noneOf(Flags.class), RISK_KEY);
  }

  protected ManageExecutionPermissionGroup(String purposeKey, EnumSet<Flags> flags)
  {
    super(RiskLevel.MODERATE, flags, purposeKey, null, RISK_KEY);
  }

/// Abstract Methods override

  public String getType() { return TYPE; }

  public Set<Permission> getImpliedPermissions() { return permissions; }

  protected NiagaraPermissionGroup copy() {
    return new ManageExecutionPermissionGroup(
      requestingModuleName + ":" + purposeKey,
      getFlags());
  }

  public List<ParameterInfo> getParameterInfo() { return null; }


/// Fields

  protected static final ManageExecutionPermissionGroup DUMMY = new ManageExecutionPermissionGroup();
  public static final String TYPE = "MANAGE_EXECUTION";
  private static final String RISK_KEY = "permissions.manageExecution.riskDescription";

  // runtime permissions implied by this permission group
  private static final Set<Permission> permissions;

  static
  {
    permissions = new HashSet<>();
    permissions.add(new RuntimePermission("modifyThread"));
    permissions.add(new RuntimePermission("modifyThreadGroup"));
    permissions.add(new RuntimePermission("setContextClassLoader"));
    permissions.add(new RuntimePermission("enableContextClassLoaderOverride"));
    permissions.add(new RuntimePermission("getClassLoader"));
  }
}
