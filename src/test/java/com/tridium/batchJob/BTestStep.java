package com.tridium.batchJob;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.baja.batchJob.BBatchJobService;
import javax.baja.batchJob.driver.BDeviceJobStep;
import javax.baja.batchJob.driver.BDeviceStepDetails;
import javax.baja.batchJob.driver.DeviceNetworkJobOp;
import javax.baja.driver.BDevice;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The smallest step a module gives: it notes each device it runs on
 * and the thread, and fails on a device named "bad".
 */
public class BTestStep
  extends BDeviceJobStep
{
  protected void doRun(BBatchJobService svc, BDeviceStepDetails status, BDevice device, DeviceNetworkJobOp op)
    throws Exception
  {
    RUNS.add(device.getName() + "@" + Thread.currentThread().getName());
    if (device.getName().equals("bad")) throw new IllegalStateException("step fails on bad");
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTestStep.class);

  public static final List<String> RUNS = new CopyOnWriteArrayList<>();
}
