package com.tridium.util;

import java.io.PrintStream;

/**
 * ThrowableUtil prints exceptions and stack traces.
 */
public final class ThrowableUtil
{
  private ThrowableUtil()
  {
  }

  /**
   * Print the exception with its stack trace and causes.
   */
  public static void dump(PrintStream out, Throwable e)
  {
    e.printStackTrace(out);
  }

  /**
   * Get the stack trace of the calling thread as text, one
   * "  at frame" line per frame, starting with the caller.
   */
  public static String getStack()
  {
    StackTraceElement[] frames = new Throwable().getStackTrace();
    StringBuilder s = new StringBuilder();
    for (int i=1; i<frames.length; ++i)
      s.append("  at ").append(frames[i]).append('\n');
    return s.toString();
  }
}
