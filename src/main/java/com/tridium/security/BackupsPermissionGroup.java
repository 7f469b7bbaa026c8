/*
 * Defines the BACKUPS permission group, a SEVERE-risk group whose implied permissions are built
 * for each request from its parameters. The private constructor makes the dummy instance, with no
 * purpose or parameters and an empty permission set. The protected constructor always adds
 * "BACKUP", and adds "RESTORE_BACKUP" only when the "restore" parameter is true. copy() calls that
 * constructor again with the same purpose, flags and parameters, so the copy works out the same
 * permissions.
 */
package com.tridium.security;

import com.tridium.nre.security.NiagaraBasicPermission;
import com.tridium.nre.security.policy.NiagaraPermissionGroup;

import java.security.Permission;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A {@code BACKUPS} permission group of the permissions framework.
 * It grants the permission "BACKUP" to make backups of the station, and
 * "RESTORE_BACKUP" as well when the "restore" parameter is "true".
 *
 * @see NiagaraPermissionGroup
 */
public final class BackupsPermissionGroup extends BasePermissionGroup
{
  private BackupsPermissionGroup()
  {
    super(RiskLevel.SEVERE, EnumSet.noneOf(Flags.class), RISK_KEY);
    this.permissions = new HashSet<>();
  }

  protected BackupsPermissionGroup(String purposeKey, EnumSet<Flags> flags, Map<String, String> parameters)
  {
    super(RiskLevel.SEVERE, flags, purposeKey, parameters, RISK_KEY);

    this.permissions = new HashSet<>();
    permissions.add(new NiagaraBasicPermission("BACKUP"));
    // Parameters may be null here, and then the request gets BACKUP alone. Example: " TRUE " is
    // trimmed and compared ignoring case, so it also grants RESTORE_BACKUP; "yes" or "1" does not.
    String restore = parameters == null ? null : parameters.get(RESTORE_XML);
    if (restore != null && restore.trim().equalsIgnoreCase("true"))
    {
      permissions.add(new NiagaraBasicPermission("RESTORE_BACKUP"));
    }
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
    // The base constructor copies the parameters map it is given, so the copy does not share the
    // map with this instance.
    return new BackupsPermissionGroup(requestingModuleName + ":" + purposeKey, getFlags(), parameters);
  }

  public List<ParameterInfo> getParameterInfo()
  {
    return parameterInfoList;
  }

/// Fields

  protected static final BackupsPermissionGroup DUMMY = new BackupsPermissionGroup();
  public static final String TYPE = "BACKUPS";

  private static final String RESTORE_XML = "restore";
  private static final String RESTORE_KEY = "permissions.backups.restore";
  private static final String RISK_KEY = "permissions.backups.riskDescription";

  /**
   * One list is shared by every instance and is returned as it is by getParameterInfo().
   */
  private static final List<ParameterInfo> parameterInfoList = new ArrayList<>();
  static
  {
    parameterInfoList.add(new ParameterInfo(RESTORE_XML, RESTORE_KEY, "Restore"));
  }

  private final Set<Permission> permissions;
}
