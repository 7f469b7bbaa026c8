package com.tridium.security;

import com.tridium.nre.security.policy.NiagaraPermissionGroup;

import java.security.Permission;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.LoggingPermission;

/**
 * A {@code LOGGING} permission group of the permissions framework.
 * It grants the {@code LoggingPermission} "control" that changing the logging
 * configuration (levels, handlers) needs.
 *
 * @see NiagaraPermissionGroup
 */
public final class LoggingPermissionGroup extends BasePermissionGroup
{
  private LoggingPermissionGroup()
  {
    super(RiskLevel.MODERATE, EnumSet.noneOf(Flags.class), RISK_KEY);
  }

  protected LoggingPermissionGroup(String purposeKey, EnumSet<Flags> flags)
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
    return new LoggingPermissionGroup(requestingModuleName + ":" + purposeKey, getFlags());
  }

  public List<ParameterInfo> getParameterInfo()
  {
    return null;
  }

/// Fields

  protected static final LoggingPermissionGroup DUMMY = new LoggingPermissionGroup();
  public static final String TYPE = "LOGGING";
  private static final String RISK_KEY = "permissions.logging.riskDescription";

  // permissions implied by this permission group
  private static final Set<Permission> permissions;

  static
  {
    permissions = new HashSet<>();
    permissions.add(new LoggingPermission("control", null));
  }
}
