package com.tridium.nre.security.policy;

/**
 * IPermissionGroupStore decides which requested permission groups are granted.
 */
public interface IPermissionGroupStore
{
  /**
   * Whether group, requested by the code at codeSource, is granted.
   */
  boolean isGranted(String codeSource, NiagaraPermissionGroup group);
}
