/*
 * Collects paint timing counters for one AWT shell manager and prints them as a text report. The
 * public dur fields hold nanosecond totals, measured with now(); dump reports each phase as a
 * share of durTotalPaint and divides the totals by numShellPaint for per-paint averages.
 */
package com.tridium.ui.awt;

import java.io.PrintWriter;

import javax.baja.nre.util.TextUtil;
import javax.baja.sys.Clock;

/**
 * Perf is used to track counters for debugging AWT paint performance.
 */
public class Perf
{

  ////////////////////////////////////////////////////////////////
  // Access
  ////////////////////////////////////////////////////////////////
  
  Perf(AwtShellManager mgr) { this.mgr = mgr; }
  
  public void dump()
  {
    // The writer is flushed but not closed, so System.out stays usable after the report.
    PrintWriter out = new PrintWriter(System.out);
    dump(out);
    out.flush();
  }
  
  public void dump(PrintWriter out)
  {
    // Nothing is printed before the first counted paint, which also keeps the averages below from
    // dividing by zero.
    if (numShellPaint == 0) return;
    out.println("numShellPaint:     " + numShellPaint);
    out.println("durTotalPaint:     " + ns(durTotalPaint));
    out.println("durWidgetLayout:   " + percent(durWidgetLayout));
    out.println("durCreateBuffer:   " + percent(durCreateBuffer));
    out.println("durClearClip:      " + percent(durClearClip));
    out.println("durWidgetPaint:    " + percent(durWidgetPaint));
    out.println("durDrawBuffer:     " + percent(durDrawBuffer));
    out.println("avgTotalPaint:     " + ns(durTotalPaint/numShellPaint));
    out.println("avgWidgetLayout:   " + ns(durWidgetLayout/numShellPaint));
    out.println("avgWidgetPaint:    " + ns(durWidgetPaint/numShellPaint));


    out.println("checkItemDelay:    " + com.tridium.ui.Binder.checkItemsDelay);
    out.println("animateDelay:      " + com.tridium.ui.BNiagaraWidgetApplication.animateDelay);
    out.println("runGc:             " + com.tridium.ui.BNiagaraWidgetApplication.runGc);
  }
  
  public String percent(long ns)
  {
    String s = ns(ns);
    // Integer percentage of total paint time, truncated: 3,000,000 ns of widget paint out of
    // 12,000,000 ns total gives 25%.
    double percent = (double)ns/(double)durTotalPaint*100.0;
    return TextUtil.pad(s, 8) + "  " + (int)percent + "%";
  }
  
  public String ns(long ns)
  {
    // Below 2,000,000 ns the raw count is shown; otherwise whole milliseconds, truncated, so
    // 2,500,000 becomes 2ms.
    if (ns < 2000000) return ns + "ns";
    else return ns/1000000 + "ms";
  }

 
  
////////////////////////////////////////////////////////////////
// Rate
////////////////////////////////////////////////////////////////

/**
 * Return the current nanosecond tick count.
 */
  public static long now()
  {
    return Clock.nanoTicks();
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  public AwtShellManager mgr;

  public static final boolean enabled = true;

  public int numShellPaint;
  public long durTotalPaint;
  public long durWidgetLayout;
  public long durCreateBuffer;
  public long durClearClip;
  public long durWidgetPaint;
  public long durDrawBuffer;

}
