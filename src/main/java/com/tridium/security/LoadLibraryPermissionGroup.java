/*
 * Turns the comma-separated "libraries" parameter of a LOAD_LIBRARIES permission group into one
 * RuntimePermission "loadLibrary.<entry>" per trimmed entry, and fails with a ParsingException
 * when the parameter is missing. Each instance builds its set once in the constructor and hands it
 * out from getImpliedPermissions. copy parses the stored parameters again to build an equal group.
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
 * A {@code LOAD_LIBRARIES} permission group of the permissions framework.
 * It grants the runtime permission "loadLibrary.&lt;name&gt;" for each native
 * library (a name for {@code System.loadLibrary} or a path for
 * {@code System.load}) listed in the "libraries" parameter.
 *
 * @see NiagaraPermissionGroup
 */
public final class LoadLibraryPermissionGroup extends BasePermissionGroup
{
  /**
   * Builds the parameterless DUMMY instance, whose permission set stays empty.
   */
  private LoadLibraryPermissionGroup()
  {
    super(RiskLevel.SEVERE, EnumSet.noneOf(Flags.class), RISK_KEY);
    this.permissions = new HashSet<>();
  }

  protected LoadLibraryPermissionGroup(String purposeKey, EnumSet<Flags> flags, Map<String, String> parameters)
    throws ParsingException
  {
    super(RiskLevel.SEVERE, flags, purposeKey, parameters, RISK_KEY);

    String libraries = parameters.get(LIBRARIES_XML);
    if (libraries == null)
    {
      throw new ParsingException("Missing parameter <" + LIBRARIES_XML + "> for <" + TYPE + "> permission group");
    }

    this.permissions = new HashSet<>();
    // Each entry is trimmed and prefixed, so "net, jawt" gives loadLibrary.net and
    // loadLibrary.jawt. A trailing comma adds nothing because split drops trailing empty strings.
    for (String library : libraries.split(","))
    {
      permissions.add(new RuntimePermission("loadLibrary." + library.trim()));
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
      return new LoadLibraryPermissionGroup(requestingModuleName + ":" + purposeKey, getFlags(), parameters);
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

  protected static final LoadLibraryPermissionGroup DUMMY = new LoadLibraryPermissionGroup();
  public static final String TYPE = "LOAD_LIBRARIES";

  private static final String LIBRARIES_XML = "libraries";
  private static final String LIBRARIES_KEY = "permissions.loadLibraries.libraries";
  private static final String RISK_KEY = "permissions.loadLibraries.riskDescription";

  private static final List<ParameterInfo> parameterInfoList = new ArrayList<>();
  static
  {
    parameterInfoList.add(new ParameterInfo(LIBRARIES_XML, LIBRARIES_KEY, "Libraries"));
  }

  private final Set<Permission> permissions;
}
