package com.tridium.batchJob;

import javax.baja.driver.BDeviceNetwork;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** The smallest network a driver gives: its devices are BTestDevices. */
public class BTestNetwork
  extends BDeviceNetwork
{
  public Type getDeviceType() { return BTestDevice.TYPE; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTestNetwork.class);
}
