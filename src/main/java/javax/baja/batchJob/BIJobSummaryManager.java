package javax.baja.batchJob;

import java.util.concurrent.CompletableFuture;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.IterableCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * AgentType used for managing Batch Job summaries.
 */
public interface BIJobSummaryManager extends BIJobQueryManager
{
  /**
   * Call when the job summary manager is changed to import summaries 
   * from the previous job summary manager
   * 
   * @param oldManager the previous job summary manager
   * @throws Exception if there is an issue importing summaries
   */
  void importSummaries(BIJobSummaryManager oldManager) throws Exception;
  
  /**
   * Called when this will no longer be used as the job summary manager
   * @throws Exception if there is a problem removing resources
   */
  public void removeSummaryManager() throws Exception;
  
  /**
   * Perform housekeeping duties on the stored summaries.
   */
  public void performHousekeeping() throws Exception;
  
  /**
   * List all batch job summaries
   * @return the job summaries
   * @throws Exception if there is a problem fetching summaries
   */
  IterableCursor<? extends BIBatchJobSummary> getAllJobSummaries() throws Exception;
  
  /**
   * Get a future that completes when the job manager is able to accept read/writes
   */
  CompletableFuture<Void> whenManagerStarted();
  
  /**
   * Call when the job manager is ready to be put through the startup process
   */
  void startAsync();
  
  /**
   * Write a job summary to the data store
   * @param summary to be saved
   * @throws Exception if there is a problem saving the summary
   */
  void write(BIBatchJobSummary summary) throws Exception;

  /**
   * Write a step summary to the data store
   * @param summary to be saved
   * @throws Exception if there is a problem saving the summary
   */
  void write(BIJobStepSummary summary) throws Exception;
  
  /**
   * Dispose a specific job summary
   * @param jobType the type of the job
   * @param startTime the start time of the job
   * @throws Exception if there is a problem disposing the summary
   */
  void disposeJobSummary(Type jobType, BAbsTime startTime) throws Exception;
  
  /**
   * Dispose a specific step summary
   * @param stepType the type of the step
   * @param startTime the start time of the step
   * @throws Exception if there is a problem disposing the summary
   */
  void disposeStepSummary(Type stepType, BAbsTime startTime) throws Exception;

  Type TYPE = Sys.loadType(BIJobSummaryManager.class);
}
