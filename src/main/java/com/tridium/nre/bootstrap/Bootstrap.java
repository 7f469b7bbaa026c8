package com.tridium.nre.bootstrap;

import java.lang.management.ManagementFactory;

/**
 * Bootstrap holds what the launcher knows before the Nre boots.
 */
public final class Bootstrap
{
  private Bootstrap()
  {
  }

  /**
   * The time the virtual machine started, in milliseconds since the epoch.
   */
  public static final long bootTime = startTime();

  private static long startTime()
  {
    try
    {
      return ManagementFactory.getRuntimeMXBean().getStartTime();
    }
    catch (Throwable e)
    {
      return System.currentTimeMillis();
    }
  }
}
