/*
 * Turns the optional comma-separated "commands" parameter of a RUNTIME_EXECUTION permission group
 * into FilePermission "execute" entries, one per trimmed command path. Without the parameter, or
 * with no parameter map at all, the group implies execute rights on "<<ALL FILES>>". The
 * constructor never throws a ParsingException, so copy needs no error handling.
 */
package com.tridium.security;

import com.tridium.nre.security.policy.NiagaraPermissionGroup;

import java.io.FilePermission;
import java.security.Permission;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A {@code RUNTIME_EXECUTION} permission group of the permissions framework.
 * It grants the {@code FilePermission} "execute" for each program listed in
 * the "commands" parameter, or for all files when the parameter is absent.
 *
 * @see NiagaraPermissionGroup
 */
public final class RuntimeExecPermissionGroup extends BasePermissionGroup
{
  /**
   * Builds the DUMMY instance with an empty permission set.
   */
  private RuntimeExecPermissionGroup()
  {
    super(RiskLevel.SEVERE, EnumSet.noneOf(Flags.class), RISK_KEY);
    this.permissions = new HashSet<>();
  }

  protected RuntimeExecPermissionGroup(String purposeKey, EnumSet<Flags> flags, Map<String, String> parameters)
  {
    super(RiskLevel.SEVERE, flags, purposeKey, parameters, RISK_KEY);

    this.permissions = new HashSet<>();
    // A null map is accepted here and treated like a map without "commands".
    String commands = parameters == null ? null : parameters.get(COMMANDS_XML);
    if (commands == null)
    {
      permissions.add(new FilePermission("<<ALL FILES>>", "execute"));
    }
    else
    {
      // "/bin/ls, /usr/bin/ping" gives two FilePermissions with the "execute" action. A trailing
      // comma adds nothing because split drops trailing empty strings.
      for (String command : commands.split(","))
      {
        permissions.add(new FilePermission(command.trim(), "execute"));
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
    return new RuntimeExecPermissionGroup(requestingModuleName + ":" + purposeKey, getFlags(), parameters);
  }

  /**
   * The one entry describes the optional "commands" parameter.
   */
  public List<ParameterInfo> getParameterInfo()
  {
    return parameterInfoList;
  }

/// Fields

  protected static final RuntimeExecPermissionGroup DUMMY = new RuntimeExecPermissionGroup();
  public static final String TYPE = "RUNTIME_EXECUTION";

  private static final String COMMANDS_XML = "commands";
  private static final String COMMANDS_KEY = "permissions.runtimeExecution.commands";
  private static final String RISK_KEY = "permissions.runtimeExecution.riskDescription";

  private static final List<ParameterInfo> parameterInfoList = new ArrayList<>();
  static
  {
    parameterInfoList.add(new ParameterInfo(COMMANDS_XML, COMMANDS_KEY, "Commands"));
  }

  private final Set<Permission> permissions;
}
