/*
 * Builds a moderate-risk permission group from a comma-separated platforms parameter, turning each
 * entry into a basic permission for getting cloud connection information. The parsing constructor
 * checks the parameter and fills the permission set, which getImpliedPermissions returns. The copy
 * method reruns that parsing from the stored parameters. The private no-argument constructor backs
 * the DUMMY instance.
 */
package com.tridium.security;

import com.tridium.nre.security.NiagaraBasicPermission;
import com.tridium.nre.security.policy.NiagaraPermissionGroup;
import com.tridium.nre.security.policy.ParsingException;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Permission group granting cloud connection information access for a comma separated
 * list of platforms. The wildcard "*" is not allowed.
 */

public class CloudBearerTokenPermissionGroup extends BasePermissionGroup
{
  private CloudBearerTokenPermissionGroup()
  {
    super(NiagaraPermissionGroup.RiskLevel.MODERATE, EnumSet.noneOf(NiagaraPermissionGroup.Flags.class),
      "permissions.cloudBearerToken.riskDescription");

    // With no parameters to parse, the DUMMY group implies no permissions at all.
    permissions = new HashSet<>();
  }

  protected CloudBearerTokenPermissionGroup(String purposeKey, EnumSet<NiagaraPermissionGroup.Flags> flags, Map<String, String> parameters) throws ParsingException
  {
    super(NiagaraPermissionGroup.RiskLevel.MODERATE, flags, purposeKey, parameters,
      "permissions.cloudBearerToken.riskDescription");

    String platformsString = parameters.get(PLATFORMS_XML);

    if(platformsString == null)
    {
      throw new ParsingException("Missing parameter <" + PLATFORMS_XML + "> for <" + TYPE + "> permission group");
    }

    // String.split keeps empty entries between commas but drops trailing ones, so "a,,b" gives
    // three entries and "a,b," gives two.
    String[] platforms = platformsString.split(",");

    // Entries are checked before trimming, so only an entry that is exactly "*" is rejected here.
    if(Arrays.asList(platforms).contains(WILDCARD))
    {
      throw new ParsingException("Invalid parameter <" + PLATFORMS_XML + "> for <" + TYPE + "> permission group: " + WILDCARD);
    }

    permissions = new HashSet<>();
    for(String platform : platforms)
    {
      // Trimming means "a, b" grants permissions named "a" and "b" rather than "a" and " b".
      Permission permission = new NiagaraBasicPermission("CLOUD_GET_CONNECTION_INFORMATION", platform.trim());

      permissions.add(permission);
    }
  }

  /**
   * Permission group type.
   */
  @Override
  public String getType()
  {
    return TYPE;
  }

  @Override
  public Set<Permission> getImpliedPermissions()
  {
    return permissions;
  }

  protected NiagaraPermissionGroup copy()
  {
    try
    {
      // Rebuilds the purpose key as module name and key joined by a colon, then reparses the same
      // parameters; a ParsingException makes copy return null instead of throwing.
      return new CloudBearerTokenPermissionGroup(requestingModuleName + ':' + purposeKey, getFlags(), parameters);
    }
    catch(ParsingException e)
    {
      return null;
    }
  }

  @Override
  public List<ParameterInfo> getParameterInfo()
  {
    return parameterInfoList;
  }

  /**
   * Created through the private constructor, so building it needs no parameters and cannot throw
   * ParsingException.
   */
  protected final static CloudBearerTokenPermissionGroup DUMMY = new CloudBearerTokenPermissionGroup();
  public final static String TYPE = "CLOUD_BEARER_TOKEN";
  private final static String PLATFORMS_XML = "platforms";
  private final static String PLATFORMS_KEY = "permissions.cloudBearerToken.platforms";
  private final static String RISK_KEY = "permissions.cloudBearerToken.riskDescription";
  private final static List<ParameterInfo> parameterInfoList                 = new ArrayList<>();
  protected final static String WILDCARD = "*";
  private final Set<Permission> permissions;

  /**
   * Registers the single platforms parameter description that getParameterInfo reports.
   */
  static
  {
    parameterInfoList.add(new ParameterInfo(PLATFORMS_XML, PLATFORMS_KEY, "Platforms"));
  }
}
