package com.tridium.sys.station;

import com.tridium.sys.Nre;

import javax.baja.spy.Spy;
import javax.baja.spy.SpyWriter;

/**
 * StationManager reports where the station of this VM lives;
 * a VM booted without a station has no station home.
 */
public class StationManager
{
  /**
   * Add the spy page.
   */
  public void postInit()
  {
    if (Nre.spySysManagers != null) Nre.spySysManagers.add("stationManager", new Page());
  }

  /**
   * Spy page of the station homes.
   */
  class Page
    extends Spy
  {
    public void write(SpyWriter out)
      throws Exception
    {
      out.startProps();
      out.prop("stationHome", SpyWriter.escape(Nre.stationHome));
      out.prop("protectedStationHome", SpyWriter.escape(Nre.protectedStationHome));
      out.endProps();
    }
  }
}
