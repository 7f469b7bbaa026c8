package com.tridium.security;

import com.tridium.nre.security.policy.NiagaraPermissionGroup;

import java.security.Permission;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A {@code SHUTDOWN_HOOKS} permission group of the permissions framework.
 * It grants the runtime permission to add and remove JVM shutdown hooks.
 *
 * @see NiagaraPermissionGroup
 */
public final class ShutdownHookPermissionGroup extends BasePermissionGroup
{
  private ShutdownHookPermissionGroup()
  {
    super(RiskLevel.MODERATE, EnumSet.noneOf(Flags.class), RISK_KEY);
  }

  protected ShutdownHookPermissionGroup(String purposeKey, EnumSet<Flags> flags)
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
    return new ShutdownHookPermissionGroup(requestingModuleName + ":" + purposeKey, getFlags());
  }

  public List<ParameterInfo> getParameterInfo()
  {
    return null;
  }

/// Fields

  protected static final ShutdownHookPermissionGroup DUMMY = new ShutdownHookPermissionGroup();
  public static final String TYPE = "SHUTDOWN_HOOKS";
  private static final String RISK_KEY = "permissions.shutdownHooks.riskDescription";

  // permissions implied by this permission group
  private static final Set<Permission> permissions;

  static
  {
    permissions = new HashSet<>();
    permissions.add(new RuntimePermission("shutdownHooks"));
  }
}
