package com.tridium.security;

import com.tridium.nre.security.policy.IPermissionGroupStore;
import com.tridium.nre.security.policy.NiagaraPermissionGroup;

/**
 * GrantAllPermissionGroupStore grants every permission group a
 * module requests.
 */
public class GrantAllPermissionGroupStore
  implements IPermissionGroupStore
{
  public boolean isGranted(String codeSource, NiagaraPermissionGroup group)
  {
    return true;
  }
}
