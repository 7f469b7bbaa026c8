/*
 * Turns the comma-separated "keys" parameter of an HSM_SIGNING permission group into one
 * NiagaraBasicPermission "HSM_SIGNING" per key alias. A missing parameter, an empty alias or the
 * wildcard each ends construction with a ParsingException. Each instance owns its permission set,
 * which the constructor builds once and getImpliedPermissions hands out. copy builds an equal
 * group by parsing the stored parameters again.
 */
package com.tridium.security;

import com.tridium.nre.security.NiagaraBasicPermission;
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
 * A {@code HSM_SIGNING} permission group of the permissions framework.
 * It grants the permission "HSM_SIGNING" to sign with each key of the hardware
 * security module listed in the "keys" parameter. The wildcard "*" is not allowed.
 *
 * @see NiagaraPermissionGroup
 */
public final class HsmSigningPermissionGroup extends BasePermissionGroup
{
  /**
   * Builds the parameterless DUMMY instance, whose permission set stays empty.
   */
  private HsmSigningPermissionGroup()
  {
    super(RiskLevel.SEVERE, EnumSet.noneOf(Flags.class), RISK_KEY);
    this.permissions = new HashSet<>();
  }

  protected HsmSigningPermissionGroup(String purposeKey, EnumSet<Flags> flags, Map<String, String> parameters)
    throws ParsingException
  {
    super(RiskLevel.SEVERE, flags, purposeKey, parameters, RISK_KEY);

    String keys = parameters.get(KEYS_XML);
    if (keys == null)
    {
      throw new ParsingException("Missing parameter <" + KEYS_XML + "> for <" + TYPE + "> permission group");
    }

    this.permissions = new HashSet<>();
    // split drops trailing empty strings, so "k1," gives only k1, while "k1,,k2" yields an empty
    // alias that the check below rejects. "k1, k2" gives two permissions, named k1 and k2.
    for (String key : keys.split(","))
    {
      String alias = key.trim();
      // The check runs after trimming, so " * " is refused as well as "*".
      if (alias.isEmpty() || alias.equals(WILDCARD))
      {
        throw new ParsingException("Invalid parameter <" + KEYS_XML + "> for <" + TYPE + "> permission group: " + keys);
      }
      permissions.add(new NiagaraBasicPermission("HSM_SIGNING", alias));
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
      // Parses the same stored parameters again; if that fails, null is returned rather than an
      // exception.
      return new HsmSigningPermissionGroup(requestingModuleName + ":" + purposeKey, getFlags(), parameters);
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

  protected static final HsmSigningPermissionGroup DUMMY = new HsmSigningPermissionGroup();
  public static final String TYPE = "HSM_SIGNING";

  private static final String KEYS_XML = "keys";
  private static final String KEYS_KEY = "permissions.hsmSigning.keys";
  private static final String RISK_KEY = "permissions.hsmSigning.riskDescription";
  private static final String WILDCARD = "*";

  private static final List<ParameterInfo> parameterInfoList = new ArrayList<>();
  static
  {
    parameterInfoList.add(new ParameterInfo(KEYS_XML, KEYS_KEY, "Keys"));
  }

  private final Set<Permission> permissions;
}
