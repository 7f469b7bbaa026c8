package com.tridium.batchJob;

import javax.baja.batchJob.driver.BDeviceJobPrototype;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** The smallest job prototype a module gives. */
public class BTestPrototype
  extends BDeviceJobPrototype
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTestPrototype.class);
}
