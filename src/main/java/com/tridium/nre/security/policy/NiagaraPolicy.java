package com.tridium.nre.security.policy;

/**
 * NiagaraPolicy names the kinds of policy the runtime runs under.
 */
public final class NiagaraPolicy
{
  private NiagaraPolicy()
  {
  }

  /**
   * The kind of process the policy is for.
   */
  public enum PolicyType
  {
    STATION,
    WORKBENCH
  }
}
