package com.tridium.nre.util;

import java.security.AccessController;
import java.security.PrivilegedAction;

/**
 * SecurityManagerUtil switches the Java security manager.
 */
public final class SecurityManagerUtil
{
  private SecurityManagerUtil()
  {
  }

  /**
   * Remove the installed security manager, if any. The installed
   * manager must grant RuntimePermission "setSecurityManager".
   */
  @SuppressWarnings("removal")
  public static void disableSecurityManager()
  {
    if (System.getSecurityManager() == null) return;
    AccessController.doPrivileged((PrivilegedAction<Void>)() ->
    {
      System.setSecurityManager(null);
      return null;
    });
  }
}
