package com.tridium.security;

import com.tridium.nre.security.NiagaraBasicPermission;
import com.tridium.nre.security.policy.NiagaraPermissionGroup;

import java.security.Permission;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A {@code MANAGE_SERVER_TRUST_ANCHORS} permission group of the permissions framework.
 * It grants the permission to add and remove the trust anchors (CA certificates)
 * by which servers are trusted.
 *
 * @see NiagaraPermissionGroup
 */
public final class TrustAnchorProviderPermissionGroup extends BasePermissionGroup
{
  private TrustAnchorProviderPermissionGroup()
  {
    super(RiskLevel.SEVERE, EnumSet.noneOf(Flags.class), RISK_KEY);
  }

  protected TrustAnchorProviderPermissionGroup(String purposeKey, EnumSet<Flags> flags)
  {
    super(RiskLevel.SEVERE, flags, purposeKey, null, RISK_KEY);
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
    return new TrustAnchorProviderPermissionGroup(requestingModuleName + ":" + purposeKey, getFlags());
  }

  public List<ParameterInfo> getParameterInfo()
  {
    return null;
  }

/// Fields

  protected static final TrustAnchorProviderPermissionGroup DUMMY = new TrustAnchorProviderPermissionGroup();
  public static final String TYPE = "MANAGE_SERVER_TRUST_ANCHORS";
  private static final String RISK_KEY = "permissions.manageServerTrustAnchors.riskDescription";

  // permissions implied by this permission group
  private static final Set<Permission> permissions;

  static
  {
    permissions = new HashSet<>();
    permissions.add(new NiagaraBasicPermission("MANAGE_SERVER_TRUST_ANCHORS"));
  }
}
