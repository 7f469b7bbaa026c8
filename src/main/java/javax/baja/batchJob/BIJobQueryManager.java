/*
 * Declares the query side of job summary storage: it builds summary records from a job or from
 * step details, and lists stored summaries of a given type as cursors, either all of them, those
 * matching one slot value, or those matching an expression. BIJobSummaryManager extends it with
 * writes and disposal, and the batch job service finds an implementation either as a registry
 * agent of a summary's type or from its configured summary manager type.
 */
package javax.baja.batchJob;

import javax.baja.agent.BIAgent;
import javax.baja.query.BExpression;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.IterableCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 *  This interface is used to make BIJobQueryManager Agents.  This is a way
 *  to provide the end user tool an interface for searching job summaries.
 */
public interface BIJobQueryManager extends BIAgent
{

  public BIBatchJobSummary makeJobSummary(BBatchJob job);
  
  /**
   * The job start time links each step summary to its job, so a job's steps can later be found
   * through the JOB_START_TIME slot.
   */
  public BIJobStepSummary makeStepSummary(BJobStepDetails details, BAbsTime jobStartTime);
  
  public IterableCursor<? extends BIBatchJobSummary> listJobSummaries(Type summaryType, BObject contextComponent) throws Exception;
  
  public IterableCursor<? extends BIBatchJobSummary> listJobSummaries(Type summaryType, String slotName, BSimple value, BObject contextComponent) throws Exception;
  
  public IterableCursor<? extends BIBatchJobSummary> listJobSummaries(Type summaryType, BExpression expression, BObject contextComponent) throws Exception;
  
  public IterableCursor<? extends BIJobStepSummary> listStepSummaries(Type summaryType, BObject contextComponent) throws Exception;
  
  /**
   * When disposing a job, the batch job service calls this once for each concrete step type, with
   * slot JOB_START_TIME and the job's start time, to collect that job's step summaries.
   */
  public IterableCursor<? extends BIJobStepSummary> listStepSummaries(Type summaryType, String slotName, BSimple value, BObject contextComponent) throws Exception;
  
  public IterableCursor<? extends BIJobStepSummary> listStepSummaries(Type summaryType, BExpression expression, BObject contextComponent) throws Exception;
  

  Type TYPE = Sys.loadType(BIJobQueryManager.class);
}
