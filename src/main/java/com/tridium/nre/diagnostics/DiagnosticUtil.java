package com.tridium.nre.diagnostics;

import java.security.AccessController;
import java.security.Permission;
import java.security.PrivilegedAction;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * DiagnosticUtil holds diagnostics the runtime can switch on at boot.
 */
public final class DiagnosticUtil
{
  private DiagnosticUtil()
  {
  }

  /**
   * If the system property "niagara.diagnostics.securityManager" is true
   * and a security manager is installed, replace it with one that makes
   * the same checks and also logs each denial (logger
   * "diagnostics.securityManager"); the denial is still thrown.
   */
  @SuppressWarnings("removal")
  public static void checkDiagnosticSecurityManager()
  {
    boolean requested = AccessController.doPrivileged((PrivilegedAction<Boolean>)() ->
      Boolean.getBoolean("niagara.diagnostics.securityManager"));
    if (!requested || System.getSecurityManager() == null) return;
    if (System.getSecurityManager() instanceof DiagnosticSecurityManager) return;

    SecurityManager dsm = new DiagnosticSecurityManager();
    AccessController.doPrivileged((PrivilegedAction<Void>)() ->
    {
      System.setSecurityManager(dsm);
      return null;
    });
    log.info("Diagnostic security manager installed");
  }

  /**
   * Logs each denied check, then throws as the default manager does.
   */
  @SuppressWarnings("removal")
  private static final class DiagnosticSecurityManager
    extends SecurityManager
  {
    public void checkPermission(Permission perm)
    {
      try
      {
        super.checkPermission(perm);
      }
      catch (SecurityException e)
      {
        report(perm, e);
        throw e;
      }
    }

    public void checkPermission(Permission perm, Object context)
    {
      try
      {
        super.checkPermission(perm, context);
      }
      catch (SecurityException e)
      {
        report(perm, e);
        throw e;
      }
    }

    private void report(Permission perm, SecurityException e)
    {
      if (inReport.get()) return;
      inReport.set(Boolean.TRUE);
      try
      {
        log.log(Level.WARNING, "Denied: " + perm, e);
      }
      finally
      {
        inReport.set(Boolean.FALSE);
      }
    }

    private final ThreadLocal<Boolean> inReport = ThreadLocal.withInitial(() -> Boolean.FALSE);
  }

  private static final Logger log = Logger.getLogger("diagnostics.securityManager");
}
