package com.tridium.security;

import com.tridium.nre.security.policy.NiagaraPermissionGroup;

import java.util.EnumSet;
import java.util.Map;

/**
 * BasePermissionGroup is the base of the permission groups of this package.
 * It adds to {@link NiagaraPermissionGroup} the lexicon key that describes
 * the risk of granting the group.
 */
public abstract class BasePermissionGroup extends NiagaraPermissionGroup
{
  /**
   * Creates the dummy instance of a group type, which has no purpose and no parameters.
   *
   * @param risk the risk level of the group type.
   * @param flags the flags of the dummy.
   * @param riskKey the lexicon key of the risk description.
   */
  protected BasePermissionGroup(RiskLevel risk, EnumSet<Flags> flags, String riskKey)
  {
    this(risk, flags, null, null, riskKey);
  }

  /**
   * Creates a group requested for purposeKey ("module:key") with parameters (may be null).
   *
   * @param risk the risk level of the group type.
   * @param flags the flags of the request.
   * @param purposeKey the purpose key of the request.
   * @param parameters the parameters of the request.
   * @param riskKey the lexicon key of the risk description.
   */
  protected BasePermissionGroup(RiskLevel risk, EnumSet<Flags> flags, String purposeKey,
                                Map<String, String> parameters, String riskKey)
  {
    super(risk, flags, purposeKey, parameters);
    this.riskKey = riskKey;
  }

  /**
   * The lexicon key of the description of the risk of granting this group,
   * e.g. "permissions.logging.riskDescription".
   */
  public String getRiskKey()
  {
    return riskKey;
  }

  private final String riskKey;
}
