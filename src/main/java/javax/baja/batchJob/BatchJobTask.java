/*
 * Runs one device's sequence of steps for a for-each-device stage after a start delay. Each step
 * either runs or, if the stage's default check rejects the device, is recorded as a failed step.
 * Every result is reported back to the stage, and a failed or canceled step stops the loop and
 * marks the device failed in the op. The device's final state is stored on the stage, and doRun
 * then signals cancellation or failure by throwing.
 */
package javax.baja.batchJob;

import java.util.concurrent.CancellationException;

import javax.baja.batchJob.driver.BDeviceJobStep;
import javax.baja.batchJob.driver.BDeviceStepDetails;
import javax.baja.batchJob.driver.BForEachDeviceStage;
import javax.baja.batchJob.driver.DeviceNetworkJobOp;
import javax.baja.driver.BDevice;
import javax.baja.job.BJobState;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Flags;
import javax.baja.util.Lexicon;

public class BatchJobTask implements Runnable
{
  BForEachDeviceStage stage;
  BBatchJobService service;
  BDevice device;
  DeviceNetworkJobOp op;
  BDeviceJobStep[] steps;

  public BatchJobTask(BForEachDeviceStage stage, BBatchJobService service, BDevice device, DeviceNetworkJobOp op, BDeviceJobStep[] steps, int delay)
  {
    super();
    this.stage = stage;
    this.service = service;
    this.device = device;
    this.op = op;
    this.steps = steps;
    // Delays above MAX_DELAY are clamped; for example, 45 becomes 30.
    this.delayStartSeconds = delay > MAX_DELAY ? MAX_DELAY : delay;
  }
  
  public void run()
  {
    doRun();
  }

  public void doRun()
  {
    try
    {
      // Converts seconds to milliseconds. Any exception from sleeping is ignored and the steps
      // start anyway.
      Thread.sleep(delayStartSeconds * 1000);
    }
    catch(Exception e)
    {
    }
    boolean anyFailed = false;
    boolean anyCanceled = false;
    BJobState deviceState = BJobState.running;

      for(BDeviceJobStep step : steps)
      {
        BDeviceStepDetails stepDetails;
        if(stage.canPassDefaultCheck(device, step))
          stepDetails = step.run(service, device, op);
        else
        {
          stepDetails  = new BDeviceStepDetails(device, step);
          step.add(SlotPath.escape(device.getName()), stepDetails, Flags.HIDDEN);
          stepDetails.failed("batchJob", "ForEachDeviceStage.fail.defaultCheck");
          stepDetails.complete(BJobState.failed);
        }
        deviceState = stepDetails.getState();
        if(deviceState==BJobState.failed)
        {
          stage.stepComplete(service, stepDetails, op);
          op.setDeviceFailed(device);
          anyFailed = true;
          break;
        }
        if(deviceState==BJobState.canceled || deviceState==BJobState.canceling)
        {
          // A canceling state is rewritten as canceled before it is reported, so the stage
          // receives a finished state.
          if(deviceState==BJobState.canceling)
          {
            deviceState=BJobState.canceled;
            stepDetails.setState(deviceState);
          }
          op.setDeviceFailed(device);
          stage.stepComplete(service, stepDetails, op);
          anyCanceled = true;
          break;
        }
        else
        {
          stage.stepComplete(service, stepDetails, op);
        }
      }
      // If steps is empty, the device state stays running.
      stage.setDeviceState(device, deviceState);
      if(anyCanceled)
        throw new CancellationException(Lexicon.make("batchJob").getText("ForEachDeviceStage.jobTaskCanceled"));
      if(anyFailed)
        throw new BajaRuntimeException(Lexicon.make("batchJob").getText("ForEachDeviceStage.jobTaskFailed"));
  }

  int delayStartSeconds = 0;
  static int MAX_DELAY = 30;
  

}
