package com.tridium.nre.security;

import javax.baja.nre.security.HsmManager;

/**
 * HsmManagerImpl is the runtime's hardware security module manager.
 * This build knows no hardware security module.
 */
public final class HsmManagerImpl
  implements HsmManager
{
  /**
   * Make the manager; loader is the loader that would find module drivers.
   */
  public static HsmManager make(ClassLoader loader)
  {
    return new HsmManagerImpl();
  }

  private HsmManagerImpl()
  {
  }
}
