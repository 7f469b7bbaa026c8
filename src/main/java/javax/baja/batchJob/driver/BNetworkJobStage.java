package javax.baja.batchJob.driver;

import com.tridium.batchJob.BBatchJobStepLogFile;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.batchJob.BBatchJob;
import javax.baja.batchJob.BBatchJobService;
import javax.baja.batchJob.BJobStage;
import javax.baja.batchJob.BJobStep;
import javax.baja.batchJob.BJobStepDetails;
import javax.baja.batchJob.BatchJobOp;
import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.job.BJobState;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraSlots;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;

/**
 * BNetworkJobStage models a set of BNetworkJobSteps that are used to execute
 * jobs against one or more devices in a network
 * <p>
 * the steps to be executed in this stage are kept in the {@link #getSteps() steps}
 * folder, only children that are sub-classes of BNetworkJobStep are run
 */
@NiagaraType
@NiagaraSlots (
  properties = {
    @NiagaraProperty (
      name      = "steps",
      type      = "baja:Folder",
      flags     = 1,
      defaultValue = "new BFolder()"
    )
  }
)
public class BNetworkJobStage
  extends BJobStage
{

  ////////////////////////////////////////////////////////////////
  // Properties
  ////////////////////////////////////////////////////////////////

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //////////////////////////////////////////////////////////////////
  // Property "steps"
  //////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>steps</code> property.
   * @see javax.baja.batchJob.driver.BNetworkJobStage#getSteps
   * @see javax.baja.batchJob.driver.BNetworkJobStage#setSteps
   */
  public static final Property steps = newProperty(Flags.READONLY, new BFolder(), null);

  /** Get the <code>steps</code> property. */
  public BFolder getSteps() { return (BFolder)get(steps); }

  /** Set the <code>steps</code> property. */
  public void setSteps(BFolder v) { set(steps, v, null); }

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  @Override
  public Type getType() { return TYPE; }
  
/**
 * @return <code>/Type</code> for BNetworkJobStage.
 */
  public static final Type TYPE = Sys.loadType(BNetworkJobStage.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  
  ////////////////////////////////////////////////////////////////
  // Constructor
  ////////////////////////////////////////////////////////////////  
  
  /**
   * Default Constructor
   */
  public BNetworkJobStage() { } 
  
  /**
   * Construct a job stage with the given name
   */
  public BNetworkJobStage(String stageName) 
  { 
    super(stageName); 
  } 
  
  ///////////////////////////////////////////////////////////////////////
  // Jobs
  ///////////////////////////////////////////////////////////////////////
  
  /**
   * Returns the devices of the enclosing BDeviceNetworkJob.
   *
   * @see BDeviceNetworkJob
   */
  public BDevice[] getDevices()
  {
    BDeviceNetworkJob deviceNetworkJob = (BDeviceNetworkJob) getJob();
    return deviceNetworkJob.getDevices();
  }
  
  /** 
   * @return the BDeviceNetwork of the enclosing BDeviceNetworkJob
   */
  public BDeviceNetwork getNetwork()
  {
    BDeviceNetworkJob deviceNetworkJob = (BDeviceNetworkJob) getJob();
    return deviceNetworkJob.getNetwork();
  }
  
  /**
   * Performs the requested operation using the specified devices in the specified network.
   * This method combines all of the added sub steps and runs them sequentially
   * against the devices that have not been marked as failed.
   * <p>
   * Subclasses can override this method to provide custom behaviour
   */
  @Override
  public BJobState doRun(BBatchJobService service, BBatchJob job, BatchJobOp opIn) 
  {
    DeviceNetworkJobOp op = (DeviceNetworkJobOp) opIn;
    
    boolean anyFailed   = false;
    boolean anyCanceled = false;

    BNetworkJobStep[] steps = getCombinedSteps();
    BDeviceNetwork nw       = getNetwork();
    BDevice[] allDevices    = getDevices();
    
    // initialization passes
    for(BNetworkJobStep step : steps)
    {
      try
      {
        step.doInit(service, op);
      }
      catch(Exception e)
      {
        getJob().log().failed("batchJob", "NetworkJobStage.initializationFailed", e);
        return BJobState.failed;
      }
    }
    
    // pause for 3 seconds before running the steps
    try { Thread.sleep(3000); } catch(Exception e) { }
    
    stepsLoop: for(BNetworkJobStep step : steps)
    { 
      // strip failed devices before running the step
      List<BDevice> okDevices = new ArrayList<BDevice>();
      for (BDevice allDevice : allDevices)
      {
        if (!op.deviceFailed(allDevice))
          okDevices.add(allDevice);
      }
      BNetworkStepDetails stepDetails = step.run(service, nw, okDevices.toArray(new BDevice[okDevices.size()]), op);
      
      BJobState stepState = stepDetails.getState();
      if(stepState == BJobState.failed)
      { 
        // log the failure and skip the remaining steps
        stepComplete(service, stepDetails, op);
        
        anyFailed = true;
        break stepsLoop;
      }
      else if (stepState == BJobState.canceled || stepState == BJobState.canceling)
      {
        if (stepState == BJobState.canceling)
        {
          stepState = BJobState.canceled;
          stepDetails.setState(stepState);
        }

        stepComplete(service, stepDetails, op);
        anyCanceled = true;
        break stepsLoop;
      }

      stepComplete(service, stepDetails, op);
      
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
  
  /////////////////////////////////////////////////////////////////
  // BJobStage Overrides
  ///////////////////////////////////////////////////////////////// 
  
  @Override
  public void addStep(BJobStep step)
  {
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
    List<BJobStep> result = new ArrayList<BJobStep>();
    SlotCursor<Property> cursor = getSteps().getProperties();
    while(cursor.next(BNetworkJobStep.class))
    {
      result.add((BJobStep) cursor.get());
    }
    return result.toArray(new BJobStep[result.size()]);
  }
  
  /** 
   * @return the list of network job steps to execute for this stage
   */
  protected BNetworkJobStep[] getCombinedSteps()
  {
    List<BNetworkJobStep> result = new ArrayList<BNetworkJobStep>();
    BNetworkJobStep combineWith = null;
    SlotCursor<Property> cursor = getSteps().getProperties();
    while(cursor.next(BNetworkJobStep.class))
    {
      BNetworkJobStep step = (BNetworkJobStep) cursor.get();
      if(combineWith != null && combineWith.canCombine(step) && step.canCombine(combineWith))
      {
        combineWith.combine(step);
      }
      else
      {
        result.add(step);
        combineWith = step;
      }
    }
    return result.toArray(new BNetworkJobStep[result.size()]);
  }
  
  @Override 
  public void prepareStage(BObject target)
    throws Exception
  { 
    SlotCursor<Property> cursor = getSteps().getProperties();
    while(cursor.next(BNetworkJobStep.class))
    {
      ((BNetworkJobStep) cursor.get()).prepareStep(target);
    }
  }
    
  @Override
  public void jobComplete(BatchJobOp op)
  { 
    for(BNetworkJobStep step : getCombinedSteps())
    { 
      try
      {
        step.jobComplete((DeviceNetworkJobOp)op);
      }
      catch(Exception e)
      {
        getJob().log().failed("batchJob", "NetworkJobStage.cleanupFailed", e);
      }
    }
    
  }
  
  /**
   * Step completion method.
   */
  protected void stepComplete(BBatchJobService batch, BNetworkStepDetails stepDetails, DeviceNetworkJobOp op) 
  { 
    try
    {
      BBatchJobStepLogFile logFile = BBatchJobStepLogFile.create(stepDetails, getJob().getStartTime());
  
      if ((stepDetails.getState() == BJobState.failed || 
           stepDetails.getState() == BJobState.canceled) && 
           getJob().getAlertOnStepFailure())
      {
        // create alert
        batch.newAlert(stepDetails.getFailureAlarmMessage(null), logFile.getOrdInSession());
      }
  
      stepDetails.resetLog();
    }
    catch (Exception e)
    {
      Logger.getLogger("batchJob").log(Level.SEVERE, "error persisting job step", e);
    }
  } 
  
  /**
   * Check the job stage cancelled status, and if canceled then throw exception.
   */
  protected final synchronized void checkCanceled()
  {
    getJob().checkCanceled();
  }

  ///////////////////////////////////////////////////////////////////////
  // Commands
  ///////////////////////////////////////////////////////////////////////
  
  @Override
  public void doDispose(Context cx)
  {
    if (Sys.getStation() == null)
      throw new IllegalStateException("Cannot dispose outside of station vm");
    
    for (BJobStepDetails rec : getJobStepDetails())
    {
      try
      {
        rec.dispose();
      }
      catch (Exception e)
      {
        Logger.getLogger("batchJob").log(Level.SEVERE, "Error disposing step record", e);
      }
    }
  }
}
