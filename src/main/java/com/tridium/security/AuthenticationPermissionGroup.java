package com.tridium.security;

import com.tridium.nre.security.NiagaraBasicPermission;
import com.tridium.nre.security.policy.NiagaraPermissionGroup;

import java.security.Permission;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.security.auth.AuthPermission;

/**
 * A {@code AUTHENTICATION} permission group of the permissions framework.
 * It grants what code that authenticates users needs: the authenticated user
 * of a session and JAAS login contexts and subjects.
 *
 * @see NiagaraPermissionGroup
 */
public final class AuthenticationPermissionGroup extends BasePermissionGroup
{
  private AuthenticationPermissionGroup()
  {
    super(RiskLevel.SEVERE, EnumSet.noneOf(Flags.class), RISK_KEY);
  }

  protected AuthenticationPermissionGroup(String purposeKey, EnumSet<Flags> flags)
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
    return new AuthenticationPermissionGroup(requestingModuleName + ":" + purposeKey, getFlags());
  }

  public List<ParameterInfo> getParameterInfo()
  {
    return null;
  }

/// Fields

  protected static final AuthenticationPermissionGroup DUMMY = new AuthenticationPermissionGroup();
  public static final String TYPE = "AUTHENTICATION";
  private static final String RISK_KEY = "permissions.authentication.riskDescription";

  // permissions implied by this permission group
  private static final Set<Permission> permissions;

  static
  {
    permissions = new HashSet<>();
    permissions.add(new NiagaraBasicPermission("GET_AUTHENTICATED_USER"));
    permissions.add(new AuthPermission("createLoginContext.*"));
    permissions.add(new AuthPermission("getSubject"));
  }
}
