/*
 * Device type for BTestNetwork; getNetworkType ties each of these devices to that network's type.
 */
package com.tridium.batchJob;

import javax.baja.driver.BDevice;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A device of a BTestNetwork. */
public class BTestDevice
  extends BDevice
{
  public Type getNetworkType() { return BTestNetwork.TYPE; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTestDevice.class);
}
