/*
 * Defines the GET_ENVIRONMENT_VARIABLES group at MODERATE risk. It turns the comma-separated
 * "variables" parameter into one RuntimePermission "getenv.<name>" for each listed name. The dummy
 * instance has an empty permission set. A request without the parameter is rejected with
 * ParsingException. copy() rebuilds the group from the stored parameters and returns null if that
 * parsing fails.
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
import java.util.Set;

/**
 * A {@code GET_ENVIRONMENT_VARIABLES} permission group of the permissions framework.
 * It grants the runtime permission "getenv.&lt;name&gt;" for each environment
 * variable listed in the "variables" parameter.
 *
 * @see NiagaraPermissionGroup
 */
public final class EnvironmentVariablePermissionGroup extends BasePermissionGroup
{
  private EnvironmentVariablePermissionGroup()
  {
    super(RiskLevel.MODERATE, EnumSet.noneOf(Flags.class), RISK_KEY);
    this.permissions = new HashSet<>();
  }

  protected EnvironmentVariablePermissionGroup(String purposeKey, EnumSet<Flags> flags, Map<String, String> parameters)
    throws ParsingException
  {
    super(RiskLevel.MODERATE, flags, purposeKey, parameters, RISK_KEY);

    // The parameters map must not be null: it is used directly here, so a null map throws
    // NullPointerException rather than ParsingException.
    String variables = parameters.get(VARIABLES_XML);
    if (variables == null)
    {
      throw new ParsingException("Missing parameter <" + VARIABLES_XML + "> for <" + TYPE + "> permission group");
    }

    this.permissions = new HashSet<>();
    // Example: "PATH, HOME" splits into "PATH" and " HOME", which are trimmed to getenv.PATH and
    // getenv.HOME. A name listed twice gives equal permissions, and the set keeps only one of
    // them.
    for (String variable : variables.split(","))
    {
      permissions.add(new RuntimePermission("getenv." + variable.trim()));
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
      // Copying the dummy fails here, because its parameters are empty and hold no "variables"
      // entry, so that copy is null.
      return new EnvironmentVariablePermissionGroup(requestingModuleName + ":" + purposeKey, getFlags(), parameters);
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

  protected static final EnvironmentVariablePermissionGroup DUMMY = new EnvironmentVariablePermissionGroup();
  public static final String TYPE = "GET_ENVIRONMENT_VARIABLES";

  private static final String VARIABLES_XML = "variables";
  private static final String VARIABLES_KEY = "permissions.environmentVariables.variables";
  private static final String RISK_KEY = "permissions.environmentVariables.riskDescription";

  private static final List<ParameterInfo> parameterInfoList = new ArrayList<>();
  static
  {
    parameterInfoList.add(new ParameterInfo(VARIABLES_XML, VARIABLES_KEY, "Variables"));
  }

  private final Set<Permission> permissions;
}
