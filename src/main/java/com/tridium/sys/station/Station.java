package com.tridium.sys.station;

import javax.baja.sys.BStation;

/**
 * Station is the station mode of the runtime.  For now it holds
 * the running station and its steady state flag, which the
 * component model reads.
 */
public final class Station
{
  /**
   * True once the station has started and reached steady state.
   */
  public static volatile boolean atSteadyState;

  /**
   * The station this VM runs, or null.
   */
  public static volatile BStation station;

  private Station()
  {
  }
}
