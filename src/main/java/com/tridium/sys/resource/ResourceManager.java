package com.tridium.sys.resource;

import java.lang.management.ManagementFactory;
import java.lang.management.OperatingSystemMXBean;

import com.tridium.sys.Nre;

import javax.baja.spy.Spy;
import javax.baja.spy.SpyWriter;

/**
 * ResourceManager samples the VM's cpu usage and used heap every
 * five seconds, and on update, keeping the last hundred samples, and makes
 * resource reports of them with the engine's statistics.
 * No resource units are counted, and there is no unit limit.
 */
public class ResourceManager
{
  /**
   * Start sampling and add the spy page.
   */
  public void postInit()
  {
    Thread t = new Thread(Nre.mainThreadGroup, this::sampleLoop, "Nre:Resources");
    t.setDaemon(true);
    t.start();
    if (Nre.spySysManagers != null) Nre.spySysManagers.add("resourceManager", new Page());
  }

  /**
   * Make a report of the current resources.
   */
  public ResourceReport report()
  {
    ResourceReport r = new ResourceReport();
    Runtime rt = Runtime.getRuntime();
    r.put("mem.total", (rt.totalMemory() / 1024) + " KB");
    r.put("mem.free", (rt.freeMemory() / 1024) + " KB");
    r.put("mem.used", ((rt.totalMemory() - rt.freeMemory()) / 1024) + " KB");
    r.put("mem.max", (rt.maxMemory() / 1024) + " KB");
    r.put("cpu.count", "" + rt.availableProcessors());
    r.put("thread.count", "" + Thread.activeCount());
    r.put("time.uptime", ((System.currentTimeMillis() - Nre.bootTime) / 1000) + " s");
    synchronized (this)
    {
      r.cpu = ordered(cpu);
      r.mem = ordered(mem);
    }
    if (Nre.getEngineManager() != null) Nre.getEngineManager().reportResources(r);
    return r;
  }

  /**
   * Take a sample now, so the next report shows the current usage.
   */
  public void update()
  {
    OperatingSystemMXBean os = ManagementFactory.getOperatingSystemMXBean();
    int load = 0;
    if (os instanceof com.sun.management.OperatingSystemMXBean)
      load = (int)Math.max(0, Math.round(((com.sun.management.OperatingSystemMXBean)os).getProcessCpuLoad() * 100.0));
    Runtime rt = Runtime.getRuntime();
    int used = (int)((rt.totalMemory() - rt.freeMemory()) / 1024);
    synchronized (this)
    {
      cpu[next] = load;
      mem[next] = used;
      next = (next + 1) % SAMPLES;
      if (count < SAMPLES) count++;
    }
  }

  private void sampleLoop()
  {
    while (true)
    {
      update();
      try { Thread.sleep(SAMPLE_MILLIS); } catch (InterruptedException e) { return; }
    }
  }

  private int[] ordered(int[] ring)
  {
    int[] a = new int[count];
    int start = (next - count + SAMPLES) % SAMPLES;
    for (int i = 0; i < count; i++) a[i] = ring[(start + i) % SAMPLES];
    return a;
  }

  /**
   * Spy page of a fresh report.
   */
  class Page
    extends Spy
  {
    public void write(SpyWriter out)
      throws Exception
    {
      ResourceReport r = report();
      out.startProps();
      for (String key : r.props()) out.prop(SpyWriter.escape(key), SpyWriter.escape(r.prop(key)));
      out.endProps();
    }
  }

  private static final int SAMPLES = 100;
  private static final long SAMPLE_MILLIS = 5000L;
  private final int[] cpu = new int[SAMPLES];
  private final int[] mem = new int[SAMPLES];
  private int next;
  private int count;
}
