/*
 * Runs a list of per-device job steps over every device of a device network job, and records a job
 * state for each device in the deviceStates folder. doRun first initializes the combined steps. It
 * then chooses one of three modes: sequential execution, fully parallel execution, or a mix in
 * which steps whose conflict sets never reach another device run in parallel batches and the rest
 * run device by device. Each device's state is keyed by its escaped batch device id; the
 * cancelDevice action writes it, and isCanceled and checkCanceled read it. Every finished step
 * details record goes through stepComplete, which persists a log file and may raise an alert.
 */
package javax.baja.batchJob.driver;

import com.tridium.batchJob.BBatchJobStepLogFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.batchJob.BBatchJob;
import javax.baja.batchJob.BBatchJobService;
import javax.baja.batchJob.BJobStage;
import javax.baja.batchJob.BJobStep;
import javax.baja.batchJob.BJobStepDetails;
import javax.baja.batchJob.BatchJobOp;
import javax.baja.batchJob.BatchJobTask;
import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.job.BJobState;
import javax.baja.job.JobCancelException;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraSlots;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BString;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;

/**
 * The steps folder holds the configured BDeviceJobStep children. deviceStates holds one BJobState
 * per device, named by the escaped device id. The two booleans pick the execution mode in doRun.
 */
@NiagaraType
@NiagaraSlots(
    properties = {
      @NiagaraProperty(
          name = "steps",
          type = "baja:Folder",
          defaultValue = "new BFolder()",
          flags = Flags.READONLY),
      @NiagaraProperty(
          name = "deviceStates",
          type = "baja:Folder",
          defaultValue = "new BFolder()",
          flags = Flags.READONLY),
      @NiagaraProperty(
          name = "runDevicesInParallel",
          type = "baja:Boolean",
          defaultValue = "BBoolean.TRUE"),
      @NiagaraProperty(
          name = "forceUnsafeParallelExecution",
          type = "baja:Boolean",
          defaultValue = "BBoolean.FALSE")
    },
    actions = {
      @NiagaraAction(
          name = "cancelDevice",
          flags = Flags.HIDDEN,
          parameterType = "baja:Simple",
          defaultValue = "BString.DEFAULT")
    })
public class BForEachDeviceStage
    extends BJobStage
{
  public BForEachDeviceStage() {}
  public BForEachDeviceStage(String stageName)
  {
    super(stageName);
  }

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Property "steps"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code steps} property.
   * @see #getSteps
   * @see #setSteps
   */
  public static final Property steps = newProperty(Flags.READONLY, new BFolder(),null);

  /**
   * Get the {@code steps} property.
   * @see #steps
   */
  public BFolder getSteps() { return (BFolder)get(steps); }

  /**
   * Set the {@code steps} property.
   * @see #steps
   */
  public void setSteps(BFolder v) { set(steps,v,null); }

////////////////////////////////////////////////////////////////
// Property "deviceStates"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code deviceStates} property.
   * @see #getDeviceStates
   * @see #setDeviceStates
   */
  public static final Property deviceStates = newProperty(Flags.READONLY, new BFolder(),null);

  /**
   * Get the {@code deviceStates} property.
   * @see #deviceStates
   */
  public BFolder getDeviceStates() { return (BFolder)get(deviceStates); }

  /**
   * Set the {@code deviceStates} property.
   * @see #deviceStates
   */
  public void setDeviceStates(BFolder v) { set(deviceStates,v,null); }

////////////////////////////////////////////////////////////////
// Property "runDevicesInParallel"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code runDevicesInParallel} property.
   * run steps for each device in parallel
   * @see #getRunDevicesInParallel
   * @see #setRunDevicesInParallel
   */
  public static final Property runDevicesInParallel = newProperty(0, true,null);

  /**
   * Get the {@code runDevicesInParallel} property.
   * run steps for each device in parallel
   * @see #runDevicesInParallel
   */
  public boolean getRunDevicesInParallel() { return getBoolean(runDevicesInParallel); }

  /**
   * Set the {@code runDevicesInParallel} property.
   * run steps for each device in parallel
   * @see #runDevicesInParallel
   */
  public void setRunDevicesInParallel(boolean v) { setBoolean(runDevicesInParallel,v,null); }

////////////////////////////////////////////////////////////////
// Property "forceUnsafeParallelExecution"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code forceUnsafeParallelExecution} property.
   * force parallel execution of all steps
   * @see #getForceUnsafeParallelExecution
   * @see #setForceUnsafeParallelExecution
   */
  public static final Property forceUnsafeParallelExecution = newProperty(0, false,null);

  /**
   * Get the {@code forceUnsafeParallelExecution} property.
   * force parallel execution of all steps
   * @see #forceUnsafeParallelExecution
   */
  public boolean getForceUnsafeParallelExecution() { return getBoolean(forceUnsafeParallelExecution); }

  /**
   * Set the {@code forceUnsafeParallelExecution} property.
   * force parallel execution of all steps
   * @see #forceUnsafeParallelExecution
   */
  public void setForceUnsafeParallelExecution(boolean v) { setBoolean(forceUnsafeParallelExecution,v,null); }

////////////////////////////////////////////////////////////////
// Action "cancelDevice"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code cancelDevice} action.
   * @see #cancelDevice(BSimple parameter)
   */
  public static final Action cancelDevice = newAction(Flags.HIDDEN,BString.DEFAULT,null);

  /**
   * Invoke the {@code cancelDevice} action.
   * @see #cancelDevice
   */
  public void cancelDevice(BSimple parameter) { invoke(cancelDevice,parameter,null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BForEachDeviceStage.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public BJobState getDeviceState(BSimple deviceId)
  {
    try
    {
      // The id is encoded to a string and escaped so it is a legal slot name. The getter and
      // setter must build the key the same way, or a state written here would never be found
      // again.
      String slotName = SlotPath.escape(deviceId.encodeToString());
      Property prop = getDeviceStates().getProperty(slotName);

      // A device that has no slot yet, for example one never started, reads as unknown rather than
      // null.
      return prop == null ? BJobState.unknown : (BJobState) getDeviceStates().get(prop);
    }
    catch (IOException ex)
    {
      // encodeToString declares IOException; it is rethrown unchecked so callers of the state
      // accessors need no checked handling.
      throw new BajaRuntimeException(ex);
    }
  }

  public BJobState getDeviceState(BDevice device)
  {
    return getDeviceState(getDeviceId(device));
  }

  protected BSimple getDeviceId(BDevice device)
  {
    // The id comes from the network's batch agent, so a driver can key devices by something other
    // than the name; the default agent returns the device name as a BString.
    return BNetworkBatchAgent.get(getNetwork(), null).getBatchDeviceId(device);
  }

  public void setDeviceState(BDevice device, BJobState value)
  {
    setDeviceState(getDeviceId(device), value);
  }

  public void setDeviceState(BSimple deviceId, BJobState value)
  {
    try
    {
      String slotName = SlotPath.escape(deviceId.encodeToString());
      Property prop = getDeviceStates().getProperty(slotName);

      // The first write for a device adds the slot and later writes overwrite it, so each device
      // keeps at most one state slot.
      if (prop == null)
      {
        getDeviceStates().add(slotName, value);
      }
      else
      {
        getDeviceStates().set(prop, value);
      }
    }
    catch (IOException ex)
    {
      throw new BajaRuntimeException(ex);
    }
  }

  public BDevice[] getDevices()
  {
    // This assumes the owning job is a BDeviceNetworkJob; any other job type fails here with
    // ClassCastException.
    return ((BDeviceNetworkJob) getJob()).getDevices();
  }

  public BDeviceNetwork getNetwork()
  {
    return ((BDeviceNetworkJob) getJob()).getNetwork();
  }

  // default implementation always allows running the step
  public boolean canPassDefaultCheck(BDevice device, BDeviceJobStep step)
  {
    // Subclasses override this to veto a step for a device. When it returns false,
    // executeSequential records that step as failed for the device without running it.
    return true;
  }

  @Override
  public BJobState doRun(BBatchJobService service, BBatchJob job, BatchJobOp op)
  {
    // The op must be a DeviceNetworkJobOp; it carries the per-device failed flags that every
    // execution path checks before running a device.
    DeviceNetworkJobOp work = (DeviceNetworkJobOp) op;

    // create combined step list
    BDeviceJobStep[] steps = getCombinedSteps(work);
    // Devices are read once here, so every mode and every batch in safeExecuteParallel works on
    // the same array.
    BDevice[] devices = getDevices();

    // initialize steps
    for (BDeviceJobStep step : steps)
    {
      try
      {
        // Every step is initialized before any device runs. The first init failure is logged and
        // fails the whole stage, and no step runs.
        step.doInit(service, work);
      }
      catch (Exception ex)
      {
        getJob().log().failed("batchJob", "ForEachDeviceStage.initializationFailed", ex);
        return BJobState.failed;
      }
    }

    // short delay before the steps are run
    try {Thread.sleep(3000L);} catch (Exception e) {}

    // With runDevicesInParallel false, steps run sequentially. With it true and
    // forceUnsafeParallelExecution also true, every step runs in parallel regardless of conflicts.
    // With only runDevicesInParallel true, steps are split into parallel-safe runs.
    if (getRunDevicesInParallel())
    {
      if (getForceUnsafeParallelExecution())
      {
        logger.info("Executing all BatchJob steps in parallel");
        return executeParallel(service, work, steps, devices);
      }
      else
      {
        logger.info("Executing parallel safe BatchJob steps in parallel");
        return safeExecuteParallel(service, work, steps, devices);
      }
    }
    else
    {
      logger.info("Executing BatchJob steps sequentially");
      return executeSequential(service, work, steps, devices);
    }
  }

  private BJobState safeExecuteParallel(BBatchJobService service, DeviceNetworkJobOp work, BDeviceJobStep[] steps, BDevice[] devices)
  {
    // Conflicts are checked against a set, so a device listed twice in the array is checked only
    // once.
    Set<BDevice> allDevices = new HashSet<>(Arrays.asList(devices));
    List<BDeviceJobStep> parallelSafeSteps = new ArrayList<>();
    // The result keeps the worst state seen. A new state replaces it only when its BJobState
    // ordinal is higher.
    BJobState jobState = BJobState.success;
    // Step order is kept: parallel-safe steps are buffered until an unsafe step appears, then
    // flushed in parallel before that step runs sequentially. For example, steps A (safe), B
    // (unsafe), C (safe) run as parallel [A], then sequential [B], then parallel [C].
    for (BDeviceJobStep step : steps)
    {
      if (isParallelSafeStep(service, work, step, allDevices))
      {
        // add to parallel safe steps list
        logger.info(() -> String.format("Step %s (%s) is parallel safe, adding to list of steps for parallel execution", step.getName(), step.getClass().getName()));
        parallelSafeSteps.add(step);
      }
      else
      {
        logger.info(() -> String.format("Step  %s (%s) is not parallel safe, executing %d previous parallel safe steps", step.getName(), step.getClass().getName(), parallelSafeSteps.size()));
        // The buffer may be empty here, for example when the first step is unsafe. executeParallel
        // is still called, so each non-failed device is marked running and gets a task with an
        // empty step array.
        BJobState newState = executeParallel(service, work, parallelSafeSteps.toArray(new BDeviceJobStep[0]), devices);
        jobState = newState.getOrdinal() > jobState.getOrdinal() ? newState : jobState;
        // Clearing after the flush keeps each safe step from running a second time in a later
        // batch.
        parallelSafeSteps.clear();

        // execute step sequentially
        logger.info(() -> String.format("Step  %s (%s) is not parallel safe, executing sequentially", step.getName(), step.getClass().getName()));
        newState = executeSequential(service, work, new BDeviceJobStep[] {step}, devices);
        jobState = newState.getOrdinal() > jobState.getOrdinal() ? newState : jobState;
      }
    }
    logger.info(() -> String.format("All steps analyzed. Executing remaining %d parallel safe steps", parallelSafeSteps.size()));
    // execute any remaining steps
    BJobState newState = executeParallel(service, work, parallelSafeSteps.toArray(new BDeviceJobStep[0]), devices);
    jobState = newState.getOrdinal() > jobState.getOrdinal() ? newState : jobState;

    return jobState;
  }

  private boolean isParallelSafeStep(BBatchJobService service, DeviceNetworkJobOp work, BDeviceJobStep step, Set<BDevice> allDevices)
  {
    for (BDevice device : allDevices)
    {
      Set<BDevice> conflicts = step.getParallelExecutionConflicts(service, device, allDevices, work);
      // A step is parallel safe only if, for every device, its conflict set is empty or holds just
      // that device. For dev1, {dev1} is safe, but {dev2} or {dev1, dev2} is not. The first unsafe
      // device ends the scan.
      if (conflicts.size() > 1 || (conflicts.size() == 1 && !conflicts.contains(device)))
      {
        return false;
      }
    }
    return true;
  }

  private BJobState executeParallel(BBatchJobService service, DeviceNetworkJobOp work, BDeviceJobStep[] steps, BDevice[] devices)
  {
    // The flags are atomic because the whenComplete callbacks run on executor threads and may set
    // them concurrently.
    AtomicBoolean anyFailed = new AtomicBoolean(false);
    AtomicBoolean anyCanceled = new AtomicBoolean(false);

    // There is one future per device index, so allOf waits on exactly the devices in the array.
    CompletableFuture<?>[] futures = new CompletableFuture<?>[devices.length];
    Executor executor = service.getExecutor();

    for (int i = 0; i < devices.length; i++)
    {
      BDevice device = devices[i];
      // Devices already flagged as failed in work, for example by an earlier sequential step, are
      // skipped. They still get a completed future below.
      if (!work.deviceFailed(device))
      {
        BJobState deviceState = BJobState.running;
        setDeviceState(device, deviceState);
        getJob().log().message("batchJob", "ForEachDeviceStage.processingDevice", device.getDisplayName(null));

        // The steps run inside BatchJobTask on the service executor, not on this thread; the task
        // also receives the device's index i.
        BatchJobTask task = new BatchJobTask(this, service, device, work, steps, i);
        futures[i] = CompletableFuture.runAsync(task, executor)
          .whenComplete((ok, ex) -> {
            if (ex != null)
            {
              if (ex instanceof CancellationException) // task was cancelled
              {
                getJob().log().failed("batchJob", "ForEachDeviceStage.jobTaskCancelled", ex.getCause());
                anyCanceled.set(true);
              }
              else // any other failure of the task
              {
                getJob().log().failed("batchJob", "ForEachDeviceStage.jobTaskFailed", ex.getCause());
                anyFailed.set(true);
              }
            }
          });
      }
      else
      {
        // skipped devices still need a completed future for allOf()
        futures[i] = CompletableFuture.completedFuture(null);
      }
    }
    try
    {
      // Each stored future is the whenComplete stage, so every callback has already run before
      // allOf completes. The anyFailed and anyCanceled flags are therefore final when handle reads
      // them.
      BJobState allTasksFutureResult = CompletableFuture.allOf(futures)
        .handle((ok, ex) -> {
          // the overall result is inferred from the outcomes recorded for the individual tasks
          if (ex != null)
          {
            getJob().log().failed("batchJob", "ForEachDeviceStage.deviceExecutionFailed", ex.getCause());
          }
          // Failure outranks cancellation: if one task failed and another was canceled, the result
          // of this batch is failed.
          if (anyFailed.get()) // any non-canceled task exceptionally complete
          {
            return BJobState.failed;
          }
          else if (anyCanceled.get()) // all exceptionally complete tasks are CancellationExceptions
          {
            return BJobState.canceled;
          }
          else // all tasks normally complete
          {
            return BJobState.success;
          }
        })
        .join();
      return allTasksFutureResult;
    }
    catch (Exception e) // should be unreachable, will be wrapped as a CompletionException
    {
      getJob().log().failed("batchJob", "ForEachDeviceStage.deviceExecutionFailed", e.getCause());
      return BJobState.failed;
    }
  }

  // Runs the devices one at a time and, for each device, the steps in order. A device stops at its
  // first failed or canceled step while the other devices continue. The result is failed if any
  // device failed, otherwise canceled if any was canceled, otherwise success.
  private BJobState executeSequential(BBatchJobService service, DeviceNetworkJobOp work, BDeviceJobStep[] steps, BDevice[] devices)
  {
    boolean anyFailed = false;
    boolean anyCanceled = false;

    for (BDevice device : devices)
    {
      if (!work.deviceFailed(device))
      {
        BJobState deviceState = BJobState.running;
        setDeviceState(device, deviceState);
        getJob().log().message("batchJob", "ForEachDeviceStage.processingDevice", device.getDisplayName(null));

        for (BDeviceJobStep step : steps)
        {
          BDeviceStepDetails stepDetails;

          // When the check refuses, a failed details record is still built. It is attached to the
          // step as a hidden child named by the escaped device name, so stepComplete logs and
          // persists it like a step that ran.
          if (canPassDefaultCheck(device, step))
          {
            stepDetails = step.run(service, device, work);
          }
          else
          {
            stepDetails = new BDeviceStepDetails(device, step);
            step.add(SlotPath.escape(device.getName()), stepDetails, Flags.HIDDEN);
            stepDetails.failed("batchJob", "ForEachDeviceStage.fail.defaultCheck");
            stepDetails.complete(BJobState.failed);
          }

          // The device state follows each step, so after the loop it is the state of the last step
          // processed. That step is the failed or canceled one if the loop broke.
          deviceState = stepDetails.getState();
          if (deviceState == BJobState.failed)
          {
            stepComplete(service, stepDetails, work);
            // Flagging the device in work makes later executeParallel or executeSequential calls,
            // such as the next batch in safeExecuteParallel, skip it. The break leaves the
            // device's remaining steps unrun.
            work.setDeviceFailed(device);
            anyFailed = true;
            break;
          }
          else if (deviceState == BJobState.canceled || deviceState == BJobState.canceling)
          {
            // A step that returned while still canceling is recorded as canceled, so both the
            // details record and the device slot show a finished state.
            if (deviceState == BJobState.canceling)
            {
              deviceState = BJobState.canceled;
              stepDetails.setState(deviceState);
            }
            work.setDeviceFailed(device);
            stepComplete(service, stepDetails, work);
            anyCanceled = true;
            break;
          }
          else
          {
            stepComplete(service, stepDetails, work);
          }
        }

        // Written after the step loop so the device slot no longer reads running. With an empty
        // steps array, deviceState is never reassigned and the slot stays running.
        setDeviceState(device, deviceState);
      }
    }

    if (anyFailed)
    {
      return BJobState.failed;
    }
    else if (anyCanceled)
    {
      return BJobState.canceled;
    }
    else
    {
      return BJobState.success;
    }
  }

  @Override
  public void addStep(BJobStep step)
  {
    // The trailing '?' lets the folder choose a unique slot name, so repeated adds do not collide.
    getSteps().add("step?", step);
  }

  @Override
  public void removeAllSteps()
  {
    getSteps().removeAll();
  }

  @Override
  public BJobStep[] getAllSteps()
  {
    List<BJobStep> result = new ArrayList<>();
    SlotCursor<Property> c = getSteps().getProperties();
    // Only BDeviceJobStep children are returned; any other slot in the steps folder is ignored.
    while (c.next(BDeviceJobStep.class))
    {
      result.add((BJobStep) c.get());
    }
    return result.toArray(new BJobStep[result.size()]);
  }

  /**
   * Creates a combined list of steps to run.  Consecutive steps which return
   * true from BDeviceJobStep.canCombine() are combined into a single step.
   *
   * @see BDeviceJobStep#canCombine(BDeviceJobStep)
   * @see BDeviceJobStep#combine(BDeviceJobStep)
   */
  protected BDeviceJobStep[] getCombinedSteps(DeviceNetworkJobOp op)
  {
    List<BDeviceJobStep> result = new ArrayList<>();
    BDeviceJobStep combineWith = null;
    List<String> excludedSteps = new ArrayList<>();

    SlotCursor<Property> c = getSteps().getProperties();
    while (c.next(BDeviceJobStep.class))
    {
      BDeviceJobStep step = (BDeviceJobStep) c.get();

      // Both steps must agree to combine. A merged step is folded into the earlier kept step and
      // left out of the result. combineWith is not advanced after a merge, so A, B, C where A
      // accepts B but not C yields [A, C], with B folded into A.
      if ((combineWith != null) && combineWith.canCombine(step) && step.canCombine(combineWith))
      {
        combineWith.combine(step);
        // The marker is added only when it is missing. Calling this again, as jobComplete does,
        // neither duplicates the slot nor logs that step again.
        if (step.get("ExcludeFromProgress") == null)
        {
          excludedSteps.add(step.getName());
          step.add("ExcludeFromProgress", BBoolean.TRUE);
        }
      }
      else
      {
        result.add(step);
        combineWith = step;
      }
    }

    if (!excludedSteps.isEmpty())
    {
      logger.log(Level.INFO,
        String.format("Combined steps %s will be excluded from progress updates",
          excludedSteps.toString()));
    }

    return result.toArray(new BDeviceJobStep[result.size()]);
  }

  @Override
  public void prepareStage(BObject target)
    throws Exception
  {
    // Each configured step is prepared individually, before combining. An exception from any step
    // stops the loop and propagates to the caller.
    SlotCursor<Property> c = getSteps().getProperties();
    while (c.next(BDeviceJobStep.class))
    {
      ((BDeviceJobStep) c.get()).prepareStep(target);
    }
  }

  /**
   * Persists a single step's results.
   */
  public void stepComplete(BBatchJobService batch, BDeviceStepDetails stepDetails, DeviceNetworkJobOp op)
  {
    ((BDeviceJobStep) stepDetails.getStep()).deviceJobStepComplete(stepDetails, op);

    // deviceJobStepComplete runs outside this try, so its exceptions reach the caller. Only log
    // file creation, alerting and the log reset are guarded.
    try
    {
      // The log file is created first so the alert can reference its ordinal in the session.
      BBatchJobStepLogFile logFile = BBatchJobStepLogFile.create(stepDetails, getJob().getStartTime());

      // An alert is raised only for failed or canceled steps, and only when the job has alerting
      // on step failure enabled.
      if ((stepDetails.getState() == BJobState.failed ||
           stepDetails.getState() == BJobState.canceled) &&
          getJob().getAlertOnStepFailure())
      {
        // Generate an alert
        batch.newAlert(stepDetails.getFailureAlarmMessage(null), logFile.getOrdInSession());
      }

      // resetLog runs only after the log file and any alert were created; an exception earlier in
      // the try skips it.
      stepDetails.resetLog();
    }
    //Make sure if a step crashes it doesn't bring down the whole job
    catch (Exception ex)
    {
      Logger.getLogger("batchJob").log(Level.SEVERE, "error persisting job step", ex);
    }
  }

  @Override
  public void jobComplete(BatchJobOp op)
  {
    // Steps are recombined from the current folder, so the cleanup hook runs once per kept step
    // and not for steps folded into another. One step's failure is logged and the rest still run.
    for (BDeviceJobStep step : getCombinedSteps((DeviceNetworkJobOp) op))
    {
      try
      {
        step.deviceNetworkJobComplete((DeviceNetworkJobOp) op);
      }
      catch (Exception ex)
      {
        getJob().log().failed("batchJob", "ForEachDeviceStage.cleanupFailed", ex);
      }
    }
  }

  protected synchronized final boolean isCanceled(BSimple deviceId)
  {
    // The job-wide cancellation is checked first. A device that is canceling also counts as
    // canceled, so a device asked to stop reports true before the service finishes cancelling it.
    if (getJob().isCanceled())
    {
      return true;
    }

    BJobState deviceState = getDeviceState(deviceId);
    return deviceState == BJobState.canceling || deviceState == BJobState.canceled;
  }

  protected synchronized final void checkCanceled(BSimple deviceId)
  {
    // This checks the job first. Then a canceling or canceled device throws JobCancelException;
    // any other device state, including unknown, passes.
    getJob().checkCanceled();

    BJobState deviceState = getDeviceState(deviceId);
    if (deviceState == BJobState.canceling || deviceState == BJobState.canceled)
    {
      throw new JobCancelException();
    }
  }

  @Override
  public void doDispose(Context cx)
  {
    // Disposal is allowed only inside a station; elsewhere it throws before any record is touched.
    if (Sys.getStation() == null)
    {
      throw new IllegalStateException("Cannot dispose outside of station vm");
    }

    // Dispose all step records
    BJobStepDetails[] recs = getJobStepDetails();
    // Each record is disposed in its own try, so one failure is logged and the remaining records
    // are still disposed.
    for (BJobStepDetails rec : recs)
    {
      try
      {
        rec.dispose();
      }
      catch (Exception ex)
      {
        Logger.getLogger("batchJob").log(Level.SEVERE, "Error disposing step record", ex);
      }
    }
  }

  public void doCancelDevice(BSimple deviceId, Context cx)
  {
    // Cancel requests are ignored unless the job is running. Finished success or failed states are
    // never changed; a running device moves to canceling, and any other state moves straight to
    // canceled.
    if (getJob().getJobState().isRunning())
    {
      BJobState deviceState = getDeviceState(deviceId);
      if (deviceState.isRunning())
      {
        // reflect canceling state in job folder until device canceled by batch service
        setDeviceState(deviceId, BJobState.canceling);
      }
      else if (deviceState == BJobState.success || deviceState == BJobState.failed)
      {
        // don't modify complete states
      }
      else
      {
        // a device that is not running is canceled directly
        setDeviceState(deviceId, BJobState.canceled);
      }
    }
  }

  private static final Logger logger = Logger.getLogger("batchJob.forEachDeviceStage");
}
