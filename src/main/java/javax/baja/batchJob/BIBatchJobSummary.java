package javax.baja.batchJob;

import javax.baja.job.BJobState;
import javax.baja.naming.BOrd;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BInterface;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

/**
 * Interface for types to be passed with BJobSummaryManager.
 */
public interface BIBatchJobSummary extends BInterface
{
  String JOB_TYPE        = "jobType";
  String JOB_STATE       = "jobState";
  String PROTOTYPE_ORD   = "prototypeOrd";
  String START_TIME      = "timestamp";
  String END_TIME        = "endTime";
  String SUBMIT_USER     = "submitUser";
  
  /**
   * Get the job type.
   * @return the job type
   */
  BTypeSpec getJobType();
  
  /**
   * Get the job state
   * @return the job state
   */
  BJobState getJobState();
  
  /**
   * Get the prototype ord
   * @return the prototype ord
   */
  BOrd getPrototypeOrd();
  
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
   * Get the user this job was submitted by
   * @return the user
   */
  String getSubmitUser();
  
  /**
   * Was this job disposed of?
   * @return true if disposed
   */
  boolean getDisposed();

  /**
   * Get the job associated with this summary.
   * 
   * @param parent parent used to find the job summaries and file location.
   * @return BBatchJob
   * @throws Exception if there is a problem finding the BBatchJob
   */
  BBatchJob getJob(BObject parent) throws Exception;
  
  /**
   * Called by the JobLog service when a job is started, updated. 
   * The BIBatchJobSummary instance should set it's local properties
   * to match the key job properties.
   * @param bBatchJob the job to take the properties from
   */
  void updateJob(BBatchJob bBatchJob);
  
  Type TYPE = Sys.loadType(BIBatchJobSummary.class);
}
