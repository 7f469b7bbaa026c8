package com.tridium.nre.security;

import java.security.BasicPermission;

/**
 * KeyRingPermission grants use of the key ring's key of the named alias
 * (wildcards as in BasicPermission, e.g. "javax.baja.*").
 */
public final class KeyRingPermission
  extends BasicPermission
{
  public KeyRingPermission(String alias)
  {
    super(alias);
  }
}
