/*
 * Base class for a job step that runs once for each device in a for-each-device stage. The final
 * run method creates a per-device BDeviceStepDetails child, checks for cancellation, calls the
 * subclass's doRun, and then marks those details as success, canceled or failed. The step finds
 * its stage and job by walking up its parent chain. Cancellation is checked through the stage,
 * using the device's batch id from the network's BNetworkBatchAgent. Hooks for preparation,
 * combining steps, completion notices and parallel conflicts have default implementations that
 * subclasses can override.
 */
package javax.baja.batchJob.driver;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.baja.batchJob.BBatchJob;
import javax.baja.batchJob.BBatchJobService;
import javax.baja.batchJob.BJobStage;
import javax.baja.batchJob.BJobStep;
import javax.baja.batchJob.BJobStepDetails;
import javax.baja.driver.BDevice;
import javax.baja.job.JobCancelException;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BComplex;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This class represents a job step that will be executed once
 * for each device in a network
 */
public abstract class BDeviceJobStep
  extends BJobStep
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDeviceJobStep.class);

  /**
   * Give the step a chance to
   * gather some information for the job before it starts.
   * The target is either a device (to run the step for an
   * individual device), or a batch agent (when run from
   * the containing job)
   */
  public void prepareStep(BObject target)
    throws Exception
  {
  }

  /**
   * Add a step details for the given device
   */
  protected BDeviceStepDetails makeDetails(BDevice device)
  {
    // At creation the details record the device id, type and display name, the step type, the
    // start time and the stage name, so the step must already sit inside a stage.
    BDeviceStepDetails result = new BDeviceStepDetails(device, this);
    // Each device's details become a child slot named after the device name, escaped with SlotPath
    // so that any device name makes a legal slot name.
    add(SlotPath.escape(device.getName()), result, 4);
    return result;
  }

  /**
   * Get the details for this job step
   * @return the details
   */
  public BJobStepDetails[] getJobStepDetails()
  {
    List<BJobStepDetails> result = new ArrayList<BJobStepDetails>();

    // Collects, in slot order, every child property whose value is a BJobStepDetails, which
    // includes the per-device details that makeDetails adds.
    SlotCursor<Property> cr = getProperties();
    while (cr.next(BJobStepDetails.class))
      result.add((BJobStepDetails) cr.get());
    return result.toArray(new BJobStepDetails[result.size()]);
  }

  /**
   * Run the user part of the job step, performing
   * any setup and reporting any success/failure
   */
  public final BDeviceStepDetails run(BBatchJobService svc, BDevice device, DeviceNetworkJobOp op)
  {
    // Declared outside the try so the catch blocks can see it; if makeDetails itself throws, it
    // stays null and run returns null instead of details.
    BDeviceStepDetails stepDetails = null;
    try {
      stepDetails = makeDetails(device);
      // Checking before doRun means a device that was already canceled never starts running.
      checkCanceled(device);
      doRun(svc, stepDetails, device, op);
      // Checking again after doRun means a cancel that arrives while the device runs ends as
      // canceled rather than success.
      checkCanceled(device);
      // doRun may already have put the details in a final state such as failed, so only a state
      // that is still running is promoted to success.
      if (stepDetails.getState().isRunning())
        stepDetails.success();
      return stepDetails;
    }
    catch (JobCancelException jce) {
      // JobCancelException has to be caught ahead of Throwable; otherwise a cancel would be
      // reported as a failure.
      if (stepDetails != null)
        stepDetails.canceled();
      return stepDetails;
    }
    catch (Throwable e)
    {
      // Catching Throwable records Errors as well as exceptions as a failure on this device's
      // details, instead of letting them propagate out of run.
      if (stepDetails != null)
        stepDetails.failed(e);
      return stepDetails;
    }
  }

  /**
   * Perform any required job set up work before the job starts
   * running
   * @throws Exception an error occured setting up this job
   */
  protected void doInit(BBatchJobService svc, DeviceNetworkJobOp op) throws Exception
  {
  }

  /**
   * Run the user part of the job step for the given device
   */
  protected abstract void doRun(BBatchJobService svc, BDeviceStepDetails status, BDevice device, DeviceNetworkJobOp op) throws Exception;

  /**
   * Return true if the given step can be combined with this one.
   * You should only return true in this method if you know what
   * the step does, and can recombine it at the last minute - keep in
   * mind that the user may have re-arranged the steps inside the
   * job
   */
  public boolean canCombine(BDeviceJobStep step)
  {
    // The default is false, so a subclass must opt in before its steps can be combined.
    return false;
  }

  /**
   * Combine the given step into this step.  The default implementation
   * throws an exception
   */
  public void combine(BDeviceJobStep step)
  {
    // The default always throws, so callers must call combine only after canCombine has returned
    // true.
    throw new IllegalStateException();
  }

  /**
   * Check if the job we're inside of has been canceled
   */
  public boolean isCanceled()
  {
    // Requires the step to sit under a stage, because getJob dereferences the result of
    // getStage().
    return getJob().isCanceled();
  }

  /**
   * Inform this job step that its child step job for the given
   * device has completed
   */
  public void deviceJobStepComplete(BDeviceStepDetails details, DeviceNetworkJobOp op)
  {
    // The default simply forwards the same details and op to the inherited stepComplete.
    stepComplete(details, op);
  }

  /**
   * Inform this job step that every child step job has completed -
   * you can use this opportunity to perform any required tear down work
   */
  public void deviceNetworkJobComplete(DeviceNetworkJobOp op)
  {
    // The default forwards to the inherited jobComplete.
    jobComplete(op);
  }

  /**
   * Find the job we're running inside of
   */
  public BBatchJob getJob()
  {
    return getStage().getJob();
  }

  /**
   * Find the stage we're running inside of
   */
  public BJobStage getStage()
  {
    // Walks up the parent chain to the nearest BJobStage ancestor and returns null when there is
    // none, for example for a step that has not been placed in a job.
    BComplex ancestor = getParent();
    while (ancestor != null && (! (ancestor instanceof BJobStage)))
      ancestor = ancestor.getParent();
    return (BJobStage) ancestor;
  }

  /**
   * Return the stage we're running inside of as a for-each-device stage
   */
  public BForEachDeviceStage getForEachDeviceStage()
  {
    // Throws ClassCastException if the enclosing stage is not a BForEachDeviceStage.
    return (BForEachDeviceStage) getStage();
  }

  /**
   * Checks if this step has been canceled for the given device and throws a
   * {@link JobCancelException} if so
   */
  protected void checkCanceled(BDevice device)
  {
    // The stage tracks cancellation by batch device id, so the device is first mapped to its id
    // through the batch agent of the stage's network.
    BSimple deviceId = BNetworkBatchAgent.get(getForEachDeviceStage().getNetwork(),null).getBatchDeviceId(device);
    // As this method's contract states, a JobCancelException is thrown here when that id has been
    // canceled, and run catches it.
    getForEachDeviceStage().checkCanceled(deviceId);
  }

  /**
   * The default returns the whole set it was given; a subclass can return a smaller set of
   * devices.
   */
  public Set<BDevice> getParallelExecutionConflicts(BBatchJobService svc, BDevice device, Set<BDevice> allDevices, DeviceNetworkJobOp op)
  {
    return allDevices;
  }
}
