package com.tridium.security;

import com.tridium.nre.security.policy.NiagaraPermissionGroup;

import java.lang.management.ManagementPermission;
import java.security.Permission;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A {@code DIAGNOSTICS} permission group of the permissions framework.
 * It grants what diagnostics of the JVM need: the management beans' monitoring
 * data and the stack traces of all threads.
 *
 * @see NiagaraPermissionGroup
 */
public final class DiagnosticsPermissionGroup extends BasePermissionGroup
{
  private DiagnosticsPermissionGroup()
  {
    super(RiskLevel.MODERATE, EnumSet.noneOf(Flags.class), RISK_KEY);
  }

  protected DiagnosticsPermissionGroup(String purposeKey, EnumSet<Flags> flags)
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
    return new DiagnosticsPermissionGroup(requestingModuleName + ":" + purposeKey, getFlags());
  }

  public List<ParameterInfo> getParameterInfo()
  {
    return null;
  }

/// Fields

  protected static final DiagnosticsPermissionGroup DUMMY = new DiagnosticsPermissionGroup();
  public static final String TYPE = "DIAGNOSTICS";
  private static final String RISK_KEY = "permissions.diagnostics.riskDescription";

  // permissions implied by this permission group
  private static final Set<Permission> permissions;

  static
  {
    permissions = new HashSet<>();
    permissions.add(new ManagementPermission("monitor"));
    permissions.add(new RuntimePermission("getStackTrace"));
  }
}
