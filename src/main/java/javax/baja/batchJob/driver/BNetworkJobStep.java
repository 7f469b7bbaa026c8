package javax.baja.batchJob.driver;

import java.util.ArrayList;
import java.util.List;

import javax.baja.batchJob.BBatchJob;
import javax.baja.batchJob.BBatchJobService;
import javax.baja.batchJob.BJobStage;
import javax.baja.batchJob.BJobStep;
import javax.baja.batchJob.BJobStepDetails;
import javax.baja.batchJob.BatchJobOp;
import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.job.JobCancelException;
import javax.baja.sys.BComplex;
import javax.baja.sys.BObject;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BNetworkJobStep is the abstract base for all network job steps
 */
public abstract class BNetworkJobStep
  extends BJobStep
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  @Override
  public Type getType() { return TYPE; }
  
/**
 * @return <code>/Type</code> for BNetworkJobStep.
 */
  public static final Type TYPE = Sys.loadType(BNetworkJobStep.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/


  ////////////////////////////////////////////////////////////////
  // BJobStep Overrides
  ////////////////////////////////////////////////////////////////  
  
  public void prepareStep(BObject target)
    throws Exception
  {
    // derived classes to override
  }
  
  /**
   * Create the details record for this step
   */
  protected BNetworkStepDetails makeDetails(BDevice[] devices)
  {
    BNetworkStepDetails result = new BNetworkStepDetails(this, devices);
    add("details?", result, Flags.HIDDEN);
    return result;
  }

  /**
   * Returns the details records of this job step.
   * @return the details children of this step
   */
  @Override
  public BJobStepDetails[] getJobStepDetails()
  {
    List<BJobStepDetails> result = new ArrayList<BJobStepDetails>();
    SlotCursor<Property> cursor = getProperties();
    while(cursor.next(BJobStepDetails.class))
    {
      BJobStepDetails detail = (BJobStepDetails) cursor.get();
      result.add(detail);
    }
    return result.toArray(new BJobStepDetails[result.size()]);
  }
    
  ////////////////////////////////////////////////////////////////
  // Run
  ////////////////////////////////////////////////////////////////    

  /**
   * Performs the requested operation using the specified devices in the specified network.
   * 
   * This method is called by the network job stage when the step is run; 
   * subclasses provide custom behaviour by implementing doRun
   */
  public final BNetworkStepDetails run(
    BBatchJobService svc, 
    BDeviceNetwork nw, BDevice[] devices, 
    DeviceNetworkJobOp op)
  {
    BNetworkStepDetails stepDetails = null;
    try
    {
      stepDetails = makeDetails(devices);
      checkCanceled();
      doRun(svc, stepDetails, nw, devices, op);
      checkCanceled();
      if (stepDetails.getState().isRunning())
        stepDetails.success();
    }
    catch(JobCancelException jce)
    {
      if (stepDetails != null)
        stepDetails.canceled();
    }
    catch(Throwable e)
    {
      if (stepDetails != null)
        stepDetails.failed(e);
    }
    return stepDetails;
  }
  
  ////////////////////////////////////////////////////////////////
  // Job Steps
  ////////////////////////////////////////////////////////////////    
  
  /**
   * Initialize this step
   */
  protected void doInit(BBatchJobService svc, DeviceNetworkJobOp op)
    throws Exception
  {
    
  }
  
  /**
   * This method is implemented by derived classes to actually perform the work
   * of the step
   * <p>
   * The passed set of devices are filtered such that any devices that failed in
   * prior steps are excluded from the list, the step should generally not
   * attempt to access any device not listed in the set
   * 
   * @param svc  the BatchJobSevice running the job
   * @param stepDetails  the details for the running step
   * @param nw  the network to operate on
   * @param devices  the list of devices in the network to run
   * @param op  the JobOp containing information about the enclosing batch job and in progress state
   * 
   * @throws JobCancelException  to indicate the step has been cancelled
   * @throws Exception  to indicate a general failure, this is logged to the job details for the step
   */  
  protected abstract void doRun(
    BBatchJobService      svc, 
    BNetworkStepDetails   stepDetails,
    BDeviceNetwork        nw, 
    BDevice[]             devices, 
    DeviceNetworkJobOp    op) 
    throws Exception;
  
  /**
   * Notification that the ENTIRE job has finished (not just this stage)
   */
  public void jobComplete(DeviceNetworkJobOp op)
  {
    jobComplete((BatchJobOp) op);
  }
  
  /**
   * Returns true if this step can be combined with the specified step
   * @see #combine
   */
  public boolean canCombine(BNetworkJobStep step)
  {
    return false;
  }

  /** 
   * combines this steps state with the specified step, replacing n (where n > 1) 
   * steps with a smaller amount of combined steps
   * 
   * @see #canCombine
   */
  public void combine(BNetworkJobStep step) 
  { 
    throw new IllegalStateException(); 
  }
  
  /**
   * Helper method to inform if the job has been cancelled
   * @return true if the job has been cancelled
   */
  public boolean isCanceled()
  {
    return getJob().isCanceled();
  }

  /** 
   * Locate the BBatchJob that contains this job step 
   */
  @Override
  public BBatchJob getJob()
  {
    return getStage().getJob();
  }
  
  /** 
   * Locate the BJobStage that contains this job step 
   */
  @Override
  public BJobStage getStage()
  {
    BComplex parent;
    for(parent = getParent(); parent != null; parent = parent.getParent())
    {
      if(parent instanceof BJobStage)
        break;
    }
    return (BJobStage) parent;
  }
  
  /** 
   * Locate the BNetworkJobStage that contains this job step 
   */
  public BNetworkJobStage getNetworkJobStage()
  {
    return (BNetworkJobStage) getStage();
  }
  
  /**
   * Check the job step cancelled status, and if canceled then throw exception.
   */
  protected void checkCanceled()
  {
    getNetworkJobStage().checkCanceled();
  }

}
