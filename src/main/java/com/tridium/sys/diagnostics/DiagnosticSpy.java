package com.tridium.sys.diagnostics;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;

import javax.baja.spy.Spy;
import javax.baja.spy.SpyWriter;

/**
 * DiagnosticSpy is the spy page "diagnostics": the deadlocked
 * threads, if any, and the stack of every thread.
 */
public class DiagnosticSpy
  extends Spy
{
  /**
   * Add the page under the spy root.
   */
  public static void postInit()
  {
    Spy.ROOT.add("diagnostics", new DiagnosticSpy());
  }

  public void write(SpyWriter out)
    throws Exception
  {
    ThreadMXBean mx = ManagementFactory.getThreadMXBean();
    long[] deadlocked = mx.findDeadlockedThreads();
    out.w("<h3>Deadlocked Threads</h3>\n<pre>");
    if (deadlocked == null) out.w("none\n");
    else for (ThreadInfo info : mx.getThreadInfo(deadlocked, true, true)) out.w(SpyWriter.escape(info));
    out.w("</pre>\n<h3>Threads</h3>\n<pre>");
    for (ThreadInfo info : mx.dumpAllThreads(false, false))
    {
      out.w(SpyWriter.escape("\"" + info.getThreadName() + "\" state=" + info.getThreadState())).w("\n");
      for (StackTraceElement frame : info.getStackTrace())
        out.w("    at ").w(SpyWriter.escape(frame)).w("\n");
    }
    out.w("</pre>");
  }
}
