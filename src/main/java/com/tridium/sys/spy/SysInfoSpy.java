/*
 * Writes one property table of VM, host and runtime facts, passing every value through escape
 * before output.
 */
package com.tridium.sys.spy;

import com.tridium.sys.Nre;

import javax.baja.spy.Spy;
import javax.baja.spy.SpyWriter;

/**
 * SysInfoSpy is the spy page "sysInfo": the VM, the host and
 * the homes of the runtime.
 */
public class SysInfoSpy
  extends Spy
{
  public void write(SpyWriter out)
    throws Exception
  {
    Runtime rt = Runtime.getRuntime();
    out.startProps();
    out.trTitle("System Info", 2);
    prop(out, "java.version", System.getProperty("java.version"));
    prop(out, "java.vm.name", System.getProperty("java.vm.name"));
    prop(out, "os.name", System.getProperty("os.name"));
    prop(out, "os.arch", System.getProperty("os.arch"));
    prop(out, "hostId", Nre.getHostId());
    prop(out, "hostModel", Nre.getHostModel());
    prop(out, "niagaraHome", Nre.niagaraHome);
    prop(out, "niagaraUserHome", Nre.niagaraUserHome);
    prop(out, "stationHome", Nre.stationHome);
    prop(out, "commandLine", Nre.commandLine);
    // Uptime is whole seconds since boot, truncated; 90500 ms shows as 90 s.
    prop(out, "uptime", ((System.currentTimeMillis() - Nre.bootTime) / 1000) + " s");
    prop(out, "processors", rt.availableProcessors());
    // Used heap is total minus free, in KB by integer division; 5,000,000 bytes used shows 4882
    // KB.
    prop(out, "heap", ((rt.totalMemory() - rt.freeMemory()) / 1024) + " KB used of " + (rt.maxMemory() / 1024) + " KB");
    out.endProps();
  }

  private static void prop(SpyWriter out, String name, Object value)
  {
    out.prop(name, SpyWriter.escape(value));
  }
}
