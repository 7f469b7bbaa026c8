package com.tridium.sys.metrics;

import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.baja.spy.Spy;
import javax.baja.spy.SpyWriter;

/**
 * Metrics are counts of the VM: threads, loaded classes, heap
 * and garbage collections.
 */
public final class Metrics
{
  private Metrics() {}

  /**
   * Recount counts the metrics anew each time it is asked.
   */
  public static class Recount
  {
    /**
     * Count the metrics now, by name.
     */
    public Map<String, Long> recount()
    {
      Map<String, Long> m = new LinkedHashMap<>();
      Runtime rt = Runtime.getRuntime();
      m.put("threads", (long)ManagementFactory.getThreadMXBean().getThreadCount());
      m.put("threads.peak", (long)ManagementFactory.getThreadMXBean().getPeakThreadCount());
      m.put("classes.loaded", (long)ManagementFactory.getClassLoadingMXBean().getLoadedClassCount());
      m.put("heap.usedKB", (rt.totalMemory() - rt.freeMemory()) / 1024);
      m.put("heap.maxKB", rt.maxMemory() / 1024);
      for (GarbageCollectorMXBean gc : ManagementFactory.getGarbageCollectorMXBeans())
      {
        m.put("gc." + gc.getName() + ".count", gc.getCollectionCount());
        m.put("gc." + gc.getName() + ".timeMs", gc.getCollectionTime());
      }
      return m;
    }
  }

  /**
   * Spy page of a fresh recount.
   */
  public static class MetricSpy
    extends Spy
  {
    public void write(SpyWriter out)
      throws Exception
    {
      out.startProps();
      out.trTitle("Metrics", 2);
      for (Map.Entry<String, Long> e : new Recount().recount().entrySet())
        out.prop(SpyWriter.escape(e.getKey()), e.getValue());
      out.endProps();
    }
  }
}
