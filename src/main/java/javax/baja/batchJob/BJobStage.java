package javax.baja.batchJob;

import java.util.ArrayList;
import java.util.Collections;

import javax.baja.job.BJobState;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BJobStage represents a single stage of a {@link BBatchJob}. A stage groups
 * a number of {@link javax.baja.batchJob.BJobStep job steps}.
 */

public abstract class BJobStage
    extends BComponent
{

////////////////////////////////////////////////////////////////
// Property - stageName
////////////////////////////////////////////////////////////////

/**
 * Slot for the <code>stageName</code> property.
 * Stage name used for display.
 * @see BJobStage#getStageName
 * @see BJobStage#setStageName
 */
public static final Property stageName = newProperty(Flags.READONLY, "", null);

/**
 * Get the <code>stageName</code> property.
 * @see BJobStage#stageName
 */
public String getStageName() { return getString(stageName); }

/**
 * Set the <code>stageName</code> property.
 * @see BJobStage#stageName
 */
public void setStageName(String v) { setString(stageName, v, null); }

////////////////////////////////////////////////////////////////
// Property - stageState
////////////////////////////////////////////////////////////////

/**
 * Slot for the <code>stageState</code> property.
 * The state of this stage.
 * @see BJobStage#getStageState
 * @see BJobStage#setStageState
 */
public static final Property stageState = newProperty(Flags.READONLY, BJobState.unknown, null);

/**
 * Get the <code>stageState</code> property.
 * @see BJobStage#stageState
 */
public BJobState getStageState() { return (BJobState)get(stageState); }

/**
 * Set the <code>stageState</code> property.
 * @see BJobStage#stageState
 */
public void setStageState(BJobState v) { set(stageState, v, null); }

  //////////////////////////////////////////////////////////////
  // Type
  //////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }

/** Type for BJobStage. */
  public static final Type TYPE = Sys.loadType(BJobStage.class);

  /**
   * Default no-op constructor.
   */
  public BJobStage()
  {
  }

  /**
   * Constructs a batch job stage with the given name.
   * 
   * @param stageName The name for this stage.
   */
  public BJobStage(String stageName)
  {
    setStageName(stageName);
  }

  /**
   * Returns the enclosing {@link BBatchJob}, found by walking up the parents.
   * 
   * @return This stage's parent job, or null if there is none.
   */
  public BBatchJob getJob()
  {
    BComplex p = getParent();
    while (p != null && !(p instanceof BBatchJob)) p = p.getParent();
    return (BBatchJob)p;
  }

  /**
   * Runs this stage.
   * 
   * @param services The batch job service.
   * @param job The batch job being run.
   * @param op The job op.
   * @return The resulting state of this stage.
   */
  public abstract BJobState doRun(BBatchJobService services, BBatchJob job, BatchJobOp op);

  /**
   * Returns an array of all the job step details of the steps in this job
   * stage.
   * 
   * @return An array which contains 0 or more job step details.
   */
  public BJobStepDetails[] getJobStepDetails()
  {
    ArrayList<BJobStepDetails> result = new ArrayList<BJobStepDetails>();
    BJobStep[] steps = getAllSteps();
    for (BJobStep step : steps)
      Collections.addAll(result, step.getJobStepDetails());
    return result.toArray(new BJobStepDetails[result.size()]);
  }

  /**
   * Adds the given step to this stage.
   * 
   * @param step A {@link BJobStep}.
   */
  public abstract void addStep(BJobStep step);

  /**
   * Removes all job steps.
   */
  public abstract void removeAllSteps();

  /**
   * Returns all job steps of this stage.
   */
  public abstract BJobStep[] getAllSteps();

  /**
   * Hook to prepare this stage for the given target.
   * <p>
   * The default implementation is a no-op.
   * 
   * @param job The target object.
   * @throws Exception if there is an error while preparing the stage.
   */
  public void prepareStage(BObject job)
    throws Exception
  {
  }

  /**
   * Informs every step of this stage that the entire job is complete.
   * 
   * @param op The BatchJobOp of the job.
   */
  public void jobComplete(BatchJobOp op)
  {
    BJobStep[] steps = getAllSteps();
    for (BJobStep step : steps)
    {
      step.jobComplete(op);
    }
  }

  /**
   * Dispose hook; the default implementation does nothing.
   * 
   * @param cx the Context
   */
  public void doDispose(Context cx)
  {  
  }

  protected final long JOB_RUN_DELAY = 3000;
}
