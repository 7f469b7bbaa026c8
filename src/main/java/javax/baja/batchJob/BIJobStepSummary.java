package javax.baja.batchJob;

import javax.baja.job.BJobState;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BInterface;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

/**
 * Interface for types to be passed with BJobSummaryManager.
 */
public interface BIJobStepSummary extends BInterface
{
  String JOB_START_TIME  = "jobStartTime";
  String DETAILS_TYPE    = "detailsType";
  String STEP_TYPE       = "stepType";
  String STEP_STATE      = "stepState";
  String START_TIME      = "timestamp";
  String END_TIME        = "endTime";
  
  /**
   * Get the job start time.
   * @return the job start time
   */
  BAbsTime getJobStartTime();

  /**
   * Get the job start time in localized time.
   * @return the job start time
   */
  BAbsTime getLocalJobStartTime();
  
  /**
   * Get the details type.
   * @return the details type
   */
  BTypeSpec getDetailsType();
  
  /**
   * Get the step type.
   * @return the step type
   */
  BTypeSpec getStepType();

  /**
   * Get the step description
   */
  String getStepDescription();

  /**
   * Get the step state
   * @return the step state
   */
  BJobState getStepState();
  
  /**
   * Get the start time
   * @return the start time
   */
  BAbsTime getStartTime();

  /**
   * Get the start time in localized time.
   * @return the start time
   */
  BAbsTime getLocalStartTime();

  /**
   * Get the end time
   * @return the end time
   */
  BAbsTime getEndTime();

  /**
   * Was this job disposed of?
   * @return true if disposed
   */
  boolean getDisposed();

  /**
   * Get the job associated with this summary.
   * @param parent A component in the space containing the job.
   * @return the job
   * @throws Exception if there is a problem finding the job.
   */
  BBatchJob getJob(BObject parent) throws Exception;

  /**
   * Called when the step log service is processing the step summary.
   * @param details the step details to update from
   */
  void update(BJobStepDetails details);
  
  /**
   * Get the details for this step
   * @param parent A component in the space containing the details.
   * @return the details
   * @throws Exception if there is a problem finding the details.
   */
  BJobStepDetails getStepDetails(BObject parent) throws Exception;
  
  Type TYPE = Sys.loadType(BIJobStepSummary.class);
}
