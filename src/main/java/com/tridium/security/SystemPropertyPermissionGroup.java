/*
 * Turns the "properties" and "actions" parameters of a SYSTEM_PROPERTIES permission group into one
 * PropertyPermission per trimmed property name, each with the same actions. A missing "properties"
 * parameter, or a name or action string that PropertyPermission rejects, ends construction with a
 * ParsingException. Each instance builds its own set and returns it from getImpliedPermissions.
 * copy parses the stored parameters again.
 */
package com.tridium.security;

import com.tridium.nre.security.policy.NiagaraPermissionGroup;
import com.tridium.nre.security.policy.ParsingException;

import java.security.Permission;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.PropertyPermission;
import java.util.Set;

/**
 * A {@code SYSTEM_PROPERTIES} permission group of the permissions framework.
 * It grants a {@code PropertyPermission} for each system property named in the
 * "properties" parameter (a name may end in ".*"), with the actions of the
 * "actions" parameter: "read" (the default), "write" or "read,write".
 *
 * @see NiagaraPermissionGroup
 */
public final class SystemPropertyPermissionGroup extends BasePermissionGroup
{
  /**
   * Builds the DUMMY instance with an empty permission set.
   */
  private SystemPropertyPermissionGroup()
  {
    super(RiskLevel.MODERATE, EnumSet.noneOf(Flags.class), RISK_KEY);
    this.permissions = new HashSet<>();
  }

  protected SystemPropertyPermissionGroup(String purposeKey, EnumSet<Flags> flags, Map<String, String> parameters)
    throws ParsingException
  {
    super(RiskLevel.MODERATE, flags, purposeKey, parameters, RISK_KEY);

    String properties = parameters.get(PROPERTIES_XML);
    if (properties == null)
    {
      throw new ParsingException("Missing parameter <" + PROPERTIES_XML + "> for <" + TYPE + "> permission group");
    }

    // Without "actions", every property gets read access only. For example, properties "user.home,
    // java.*" with no actions yields PropertyPermission("user.home", "read") and
    // PropertyPermission("java.*", "read").
    String actions = parameters.get(ACTIONS_XML);
    if (actions == null)
    {
      actions = "read";
    }

    this.permissions = new HashSet<>();
    for (String property : properties.split(","))
    {
      // PropertyPermission throws IllegalArgumentException for an action string such as "delete",
      // or for an empty name as from "a,,b". The catch rethrows it as a ParsingException that
      // names the failing property and actions.
      try
      {
        permissions.add(new PropertyPermission(property.trim(), actions));
      }
      catch (IllegalArgumentException e)
      {
        throw new ParsingException("Invalid parameters <" + property.trim() + ", " + actions + "> for <" +
          TYPE + "> permission group: " + e.getMessage());
      }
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
    try
    {
      // If re-parsing the stored parameters fails, null is returned instead of an exception.
      return new SystemPropertyPermissionGroup(requestingModuleName + ":" + purposeKey, getFlags(), parameters);
    }
    catch (ParsingException e)
    {
      return null;
    }
  }

  public List<ParameterInfo> getParameterInfo()
  {
    return parameterInfoList;
  }

/// Fields

  protected static final SystemPropertyPermissionGroup DUMMY = new SystemPropertyPermissionGroup();
  public static final String TYPE = "SYSTEM_PROPERTIES";

  private static final String PROPERTIES_XML = "properties";
  private static final String ACTIONS_XML = "actions";
  private static final String PROPERTIES_KEY = "permissions.systemProperties.properties";
  private static final String ACTIONS_KEY = "permissions.systemProperties.actions";
  private static final String RISK_KEY = "permissions.systemProperties.riskDescription";

  private static final List<ParameterInfo> parameterInfoList = new ArrayList<>();
  static
  {
    parameterInfoList.add(new ParameterInfo(PROPERTIES_XML, PROPERTIES_KEY, "Properties"));
    parameterInfoList.add(new ParameterInfo(ACTIONS_XML, ACTIONS_KEY, "Actions"));
  }

  private final Set<Permission> permissions;
}
