package com.tridium.nre.security;

import com.tridium.nre.security.policy.NiagaraPolicy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.security.AccessController;
import java.security.Permission;
import java.security.PrivilegedAction;
import java.util.Date;

/**
 * DeveloperSecurityManager replaces the installed security manager with one
 * that writes each denied permission check to a log file instead of
 * throwing, so that a developer can collect the permissions a module needs.
 * The caller decides whether the developer mode is licensed.
 */
@SuppressWarnings("removal")
public final class DeveloperSecurityManager
  extends SecurityManager
{
  /**
   * Switch to the developer security manager and return the path of its
   * log file, "&lt;niagara.user.home&gt;/logs/securityManager-&lt;type&gt;.log".
   * If no security manager is installed nothing is checked and nothing
   * is installed. If the log file cannot be opened the denials go to
   * standard error and "standard error" is returned.
   */
  public static String enableDeveloperSecurityManager(NiagaraPolicy.PolicyType type)
  {
    String userHome = AccessController.doPrivileged((PrivilegedAction<String>)() ->
      System.getProperty("niagara.user.home", System.getProperty("user.home")));
    File logFile = new File(userHome, "logs" + File.separator + "securityManager-" + type.name().toLowerCase() + ".log");
    if (System.getSecurityManager() == null) return logFile.getPath();

    PrintWriter log = AccessController.doPrivileged((PrivilegedAction<PrintWriter>)() ->
    {
      try
      {
        File dir = logFile.getParentFile();
        if (!dir.isDirectory() && !dir.mkdirs()) return null;
        return new PrintWriter(new OutputStreamWriter(new FileOutputStream(logFile, true), StandardCharsets.UTF_8), true);
      }
      catch (IOException e)
      {
        return null;
      }
    });
    String logName = logFile.getPath();
    if (log == null)
    {
      log = new PrintWriter(new OutputStreamWriter(System.err, StandardCharsets.UTF_8), true);
      logName = "standard error";
    }

    DeveloperSecurityManager dsm = new DeveloperSecurityManager(log);
    AccessController.doPrivileged((PrivilegedAction<Void>)() ->
    {
      System.setSecurityManager(dsm);
      return null;
    });
    return logName;
  }

  private DeveloperSecurityManager(PrintWriter log)
  {
    this.log = log;
  }

  public void checkPermission(Permission perm)
  {
    try
    {
      super.checkPermission(perm);
    }
    catch (SecurityException e)
    {
      record(e);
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
      record(e);
    }
  }

  private void record(SecurityException e)
  {
    if (inRecord.get()) return;
    inRecord.set(Boolean.TRUE);
    try
    {
      synchronized (log)
      {
        log.println(new Date() + " " + Thread.currentThread().getName() + ": " + e.getMessage());
        for (StackTraceElement frame : e.getStackTrace()) log.println("  at " + frame);
      }
    }
    finally
    {
      inRecord.set(Boolean.FALSE);
    }
  }

  private final PrintWriter log;
  private final ThreadLocal<Boolean> inRecord = ThreadLocal.withInitial(() -> Boolean.FALSE);
}
