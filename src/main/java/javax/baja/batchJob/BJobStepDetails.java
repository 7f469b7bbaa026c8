package javax.baja.batchJob;

import com.tridium.batchJob.BLocalTimeUtil;

import javax.baja.file.BIFile;
import javax.baja.job.BJobState;
import javax.baja.job.JobLog;
import javax.baja.job.JobLogItem;
import javax.baja.naming.BOrd;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.timezone.BTimeZone;
import javax.baja.util.BTypeSpec;

/**
 * BJobStepDetails provides information about the status of a job step: its
 * stage name, step type and description, a state, a start and end time, and a
 * log of messages. Log messages are written both to this details' log and to
 * the log of the job.
 * 
 * @see BJobStage
 */
public abstract class BJobStepDetails
  extends BComponent
{

////////////////////////////////////////////////////////////////
// Property - stageName
////////////////////////////////////////////////////////////////

/**
 * Slot for the <code>stageName</code> property.
 * Name of the stage this step is a member of.
 * @see BJobStepDetails#getStageName
 * @see BJobStepDetails#setStageName
 */
public static final Property stageName = newProperty(Flags.READONLY, "", null);

/**
 * Get the <code>stageName</code> property.
 * @see BJobStepDetails#stageName
 */
public String getStageName() { return getString(stageName); }

/**
 * Set the <code>stageName</code> property.
 * @see BJobStepDetails#stageName
 */
public void setStageName(String v) { setString(stageName, v, null); }

////////////////////////////////////////////////////////////////
// Property - stepType
////////////////////////////////////////////////////////////////

/**
 * Slot for the <code>stepType</code> property.
 * The BTypeSpec of the job step.
 * @see BJobStepDetails#getStepType
 * @see BJobStepDetails#setStepType
 */
public static final Property stepType = newProperty(Flags.READONLY, BTypeSpec.NULL, null);

/**
 * Get the <code>stepType</code> property.
 * @see BJobStepDetails#stepType
 */
public BTypeSpec getStepType() { return (BTypeSpec)get(stepType); }

/**
 * Set the <code>stepType</code> property.
 * @see BJobStepDetails#stepType
 */
public void setStepType(BTypeSpec v) { set(stepType, v, null); }

////////////////////////////////////////////////////////////////
// Property - stepDescription
////////////////////////////////////////////////////////////////

/**
 * Slot for the <code>stepDescription</code> property.
 * Usually the toString of the creating step.
 * @see BJobStepDetails#getStepDescription
 * @see BJobStepDetails#setStepDescription
 */
public static final Property stepDescription = newProperty(Flags.READONLY, "", null);

/**
 * Get the <code>stepDescription</code> property.
 * @see BJobStepDetails#stepDescription
 */
public String getStepDescription() { return getString(stepDescription); }

/**
 * Set the <code>stepDescription</code> property.
 * @see BJobStepDetails#stepDescription
 */
public void setStepDescription(String v) { setString(stepDescription, v, null); }

////////////////////////////////////////////////////////////////
// Property - state
////////////////////////////////////////////////////////////////

/**
 * Slot for the <code>state</code> property.
 * State of the job step.
 * @see BJobStepDetails#getState
 * @see BJobStepDetails#setState
 */
public static final Property state = newProperty(Flags.READONLY, BJobState.running, null);

/**
 * Get the <code>state</code> property.
 * @see BJobStepDetails#state
 */
public BJobState getState() { return (BJobState)get(state); }

/**
 * Set the <code>state</code> property.
 * @see BJobStepDetails#state
 */
public void setState(BJobState v) { set(state, v, null); }

////////////////////////////////////////////////////////////////
// Property - startTime
////////////////////////////////////////////////////////////////

/**
 * Slot for the <code>startTime</code> property.
 * Time the job step began.
 * @see BJobStepDetails#getStartTime
 * @see BJobStepDetails#setStartTime
 */
public static final Property startTime = newProperty(Flags.READONLY, BAbsTime.NULL, null);

/**
 * Get the <code>startTime</code> property.
 * @see BJobStepDetails#startTime
 */
public BAbsTime getStartTime() { return (BAbsTime)get(startTime); }

/**
 * Set the <code>startTime</code> property.
 * @see BJobStepDetails#startTime
 */
public void setStartTime(BAbsTime v) { set(startTime, v, null); }

////////////////////////////////////////////////////////////////
// Property - endTime
////////////////////////////////////////////////////////////////

/**
 * Slot for the <code>endTime</code> property.
 * Time the job step ended.
 * @see BJobStepDetails#getEndTime
 * @see BJobStepDetails#setEndTime
 */
public static final Property endTime = newProperty(Flags.READONLY, BAbsTime.NULL, null);

/**
 * Get the <code>endTime</code> property.
 * @see BJobStepDetails#endTime
 */
public BAbsTime getEndTime() { return (BAbsTime)get(endTime); }

/**
 * Set the <code>endTime</code> property.
 * @see BJobStepDetails#endTime
 */
public void setEndTime(BAbsTime v) { set(endTime, v, null); }

////////////////////////////////////////////////////////////////
// Action - readLog
////////////////////////////////////////////////////////////////

/**
 * Slot for the <code>readLog</code> action.
 * Retrieves the job log information.
 * @see BJobStepDetails#readLog()
 */
public static final Action readLog = newAction(0, null);

/**
 * Invoke the <code>readLog</code> action.
 * @see BJobStepDetails#readLog
 */
public BString readLog() { return (BString)invoke(readLog, null, null); }

////////////////////////////////////////////////////////////////
// Action - cancel
////////////////////////////////////////////////////////////////

/**
 * Slot for the <code>cancel</code> action.
 * Cancels the job step.
 * @see BJobStepDetails#cancel()
 */
public static final Action cancel = newAction(Flags.HIDDEN, null);

/**
 * Invoke the <code>cancel</code> action.
 * @see BJobStepDetails#cancel
 */
public void cancel() { invoke(cancel, null, null); }

////////////////////////////////////////////////////////////////
// Action - dispose
////////////////////////////////////////////////////////////////

/**
 * Slot for the <code>dispose</code> action.
 * Disposes this job step details.
 * @see BJobStepDetails#dispose()
 */
public static final Action dispose = newAction(Flags.HIDDEN, null);

/**
 * Invoke the <code>dispose</code> action.
 * @see BJobStepDetails#dispose
 */
public void dispose() { invoke(dispose, null, null); }

  //////////////////////////////////////////////////////////////
  // Type
  //////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }

/** Type for BJobStepDetails. */
  public static final Type TYPE = Sys.loadType(BJobStepDetails.class);

  /**
   * No-arg constructor.
   */
  public BJobStepDetails()
  {
  }

  /**
   * Constructor.
   * 
   * @param jobStep The job step that this step details describes.
   */
  public BJobStepDetails(BJobStep jobStep)
  {
    setStepType(jobStep.getType().getTypeSpec());
    setStartTime(BAbsTime.now());
    setStepDescription(jobStep.toString(null));
    setStageName(jobStep.getStage().getStageName());
    this.step = jobStep;
    this.log = new JobLog();
  }

  /**
   * Get the job step this details is meant to describe (if any).
   * 
   * @return The job step this details object is informing about.
   */
  public BJobStep getStep()
  {
    return step;
  }

  /**
   * Returns a reference to the job this step is associated with.
   * 
   * @return This steps job, or null if there is no step.
   */
  public BBatchJob getJob()
  {
    return step == null ? null : step.getJob();
  }

  /**
   * Gets the BJobStage for this BJobStepDetails. Without a step, the stage is
   * looked up in the given job by this details' stage name.
   * 
   * @param job The BBatchJob used to find the job stage.
   * @return A BJobStage.
   */
  public BJobStage getStage(BBatchJob job)
  {
    return step == null ? job.getStage(getStageName()) : step.getStage();
  }

  /**
   * Returns a reference to the stage this step is associated with.
   * 
   * @return This step's job stage, or null if there is no step.
   */
  public BJobStage getStage()
  {
    return step == null ? null : step.getStage();
  }

  /**
   * The derived class should cancel the job step.
   * 
   * @throws Exception
   */
  public abstract void doCancel() throws Exception;

  /**
   * The derived class should return a log of the step.
   */
  public abstract BString doReadLog()
    throws Exception;

  /**
   * Disposes the step summary of this details in the job summary manager.
   * 
   * @throws Exception
   */
  public void doDispose()
    throws Exception
  {
    BBatchJobService batchJobService = (BBatchJobService)Sys.getService(BBatchJobService.TYPE);
    batchJobService.getJobSummaryManager().disposeStepSummary(getStepType().getResolvedType(), getStartTime());
  }

  /**
   * Logs a success message and completes as success.
   */
  public void success()
  {
    success("batchJob", "JobStepDetails.success");
    complete(BJobState.success);
  }

  /**
   * Logs a failure with the throwable and completes as failed.
   */
  public void failed(Throwable cause)
  {
    failed("batchJob", "JobStepDetails.failed", getStepDescription(), cause);
    complete(BJobState.failed);
  }

  /**
   * Logs a canceled item and completes as canceled.
   */
  public void canceled()
  {
    log.add(new JobLogItem(2, "batchJob", "JobStepDetails.canceled", new String[] {getStepDescription()}));
    getJob().log().add(new JobLogItem(2, "batchJob", "JobStepDetails.canceled", new String[] {getStepDescription()}));
    complete(BJobState.canceled);
  }

  /**
   * Completes the job step details: sets the state and end time and writes
   * the step summary through the job summary manager.
   * 
   * @param state Any complete state.
   * @throws IllegalArgumentException if the state is not a complete state.
   */
  public void complete(BJobState state)
  {
    if (!state.isComplete())
    {
      throw new IllegalArgumentException("Cannot complete as " + state);
    }
    setState(state);
    setEndTime(Clock.time());
      try {
				BBatchJobService batchJobService = (BBatchJobService)Sys.getService(BBatchJobService.TYPE);
				batchJobService.getJobSummaryManager().write(
				  batchJobService.getJobSummaryManager().makeStepSummary(this, getJob().getStartTime()));
      } catch (RuntimeException re) {
				throw re;
      } catch (Exception e) {
				throw new BajaRuntimeException(e);
      } 
  }

  /*
   * Sets the log file for this job step details.
   */
  public abstract void setLogFile(BIFile logFile);

  public abstract BIFile getLogFile();

  public abstract BIFile findLogFile(BObject obj)
    throws Exception;

  // LogItem methods
  /**
   * Starts a log item for this job step details and the parent job.
   */
  public void start(String appendLexModule, String appendLexKey, String[] appendLexArgPatterns)
  {
    log.start(appendLexModule, appendLexKey, appendLexArgPatterns);
    getJob().log().start(appendLexModule, appendLexKey, appendLexArgPatterns);
  }

  /**
   * Starts a log item for this job step details and the parent job.
   */
  public void start(String appendLexModule, String appendLexKey, String appendLexArgPattern)
  {
    log.start(appendLexModule, appendLexKey, new String[] {appendLexArgPattern});
    getJob().log().start(appendLexModule, appendLexKey, new String[] {appendLexArgPattern});
  }

  /**
   * Starts a log item for this job step details and the parent job.
   */
  public void start(String appendLexModule, String appendLexKey)
  {
    log.start(appendLexModule, appendLexKey, null);
    getJob().log().start(appendLexModule, appendLexKey, null);
  }

  /**
   * Ends the log item as success for this job step details and the parent job.
   */
  public void endSuccess(String appendLexModule, String appendLexKey, String[] appendLexArgPatterns)
  {
    log.endSuccess(appendLexModule, appendLexKey, appendLexArgPatterns);
    getJob().log().endSuccess(appendLexModule, appendLexKey, appendLexArgPatterns);
  }

  /**
   * Ends the log item as success for this job step details and the parent job.
   */
  public void endSuccess()
  {
    log.endSuccess();
    getJob().log().endSuccess();
  }

  /**
   * Ends the log item as failed for this job step details and the parent job.
   */
  public void endFailed(String appendLexModule, String appendLexKey, String[] appendLexArgPatterns, Throwable exception)
  {
    log.endFailed(appendLexModule, appendLexKey, appendLexArgPatterns, exception);
    getJob().log().endFailed(appendLexModule, appendLexKey, appendLexArgPatterns, exception);
  }

  /**
   * Ends the log item as failed for this job step details and the parent job.
   */
  public void endFailed(Throwable exception)
  {
    log.endFailed(exception);
    getJob().log().endFailed(exception);
  }

  /**
   * Ends the log item as failed for this job step details and the parent job.
   */
  public void endFailed(String appendLexModule, String appendLexKey, String[] appendLexArgPatterns)
  {
    log.endFailed(appendLexModule, appendLexKey, appendLexArgPatterns);
    getJob().log().endFailed(appendLexModule, appendLexKey, appendLexArgPatterns);
  }

  /**
   * Ends the log item with the given item id for this job step details and
   * the parent job.
   */
  public void end(int id, String appendLexModule, String appendLexKey, String[] appendLexArgPatterns, Throwable exception)
  {
    log.end(id, appendLexModule, appendLexKey, appendLexArgPatterns, exception);
    getJob().log().end(id, appendLexModule, appendLexKey, appendLexArgPatterns, exception);
  }

  /**
   * Adds a message for this job step details and the parent job.
   */
  public void message(String msg)
  {
    log.message(msg);
    getJob().log().message(msg);
  }

  /**
   * Adds a message for this job step details and the parent job.
   */
  public void message(String lexModule, String lexKey, String[] lexArgPatterns)
  {
    log.message(lexModule, lexKey, lexArgPatterns);
    getJob().log().message(lexModule, lexKey, lexArgPatterns);
  }

  /**
   * Adds a message for this job step details and the parent job.
   */
  public void message(String lexModule, String lexKey, String lexArgPattern)
  {
    log.message(lexModule, lexKey, lexArgPattern);
    getJob().log().message(lexModule, lexKey, lexArgPattern);
  }

  /**
   * Adds a message for this job step details and the parent job.
   */
  public void message(String lexModule, String lexKey)
  {
    log.message(lexModule, lexKey);
    getJob().log().message(lexModule, lexKey);
  }
                   
  /*
   * Adds a message using the step type's module as lexicon module.
   */
  public void vaMessage(String lexKey, String... messageArgs)
  {
    message(getStepType().getModuleName(), lexKey, messageArgs); 
  }

  /**
   * Adds a success message for this job step details and the parent job.
   */
  public void success(String lexModule, String lexKey, String[] lexArgPatterns)
  {
    log.success(lexModule, lexKey, lexArgPatterns);
    getJob().log().success(lexModule, lexKey, lexArgPatterns);
  }

  /**
   * Adds a success message for this job step details and the parent job.
   */
  public void success(String lexModule, String lexKey, String lexArgPattern)
  {
    log.success(lexModule, lexKey, lexArgPattern);
    getJob().log().success(lexModule, lexKey, lexArgPattern);
  }

  /**
   * Adds a success message for this job step details and the parent job.
   */
  public void success(String lexModule, String lexKey)
  {
    log.success(lexModule, lexKey);
    getJob().log().success(lexModule, lexKey);
  }


  /*
   * Adds a success message using the step type's module as lexicon module.
   */
  public void vaSuccess(String lexKey, String... messageArgs)
  {
    success(getStepType().getModuleName(), lexKey, messageArgs); 
  }


  /**
   * Adds a failed message for this job step details and the parent job.
   */
  public void failed(String lexModule, String lexKey, String[] lexArgPatterns, Throwable exception)
  {
    log.failed(lexModule, lexKey, lexArgPatterns, exception);
    getJob().log().failed(lexModule, lexKey, lexArgPatterns, exception);
  }

  /**
   * Adds a failed message for this job step details and the parent job.
   */
  public void failed(String lexModule, String lexKey, String lexArgPattern, Throwable exception)
  {
    log.failed(lexModule, lexKey, lexArgPattern, exception);
    getJob().log().failed(lexModule, lexKey, lexArgPattern, exception);
  }

  /**
   * Adds a failed message for this job step details and the parent job.
   */
  public void failed(String lexModule, String lexKey, Throwable exception)
  {
    log.failed(lexModule, lexKey, exception);
    getJob().log().failed(lexModule, lexKey, exception);
  }

  /**
   * Adds a failed message for this job step details and the parent job.
   */
  public void failed(String lexModule, String lexKey, String[] lexArgPatterns)
  {
    log.failed(lexModule, lexKey, lexArgPatterns);
    getJob().log().failed(lexModule, lexKey, lexArgPatterns);
  }

  /**
   * Adds a failed message for this job step details and the parent job.
   */
  public void failed(String lexModule, String lexKey, String lexArgPattern)
  {
    log.failed(lexModule, lexKey, lexArgPattern);
    getJob().log().failed(lexModule, lexKey, lexArgPattern);
  }

  /**
   * Adds a failed message for this job step details and the parent job.
   */
  public void failed(String lexModule, String lexKey)
  {
    log.failed(lexModule, lexKey);
    getJob().log().failed(lexModule, lexKey);
  }

  /*
   * Adds a failed message using the step type's module as lexicon module.
   */
  public void vaFailed(String lexKey, String... messageArgs)
  {
    failed(getStepType().getModuleName(), lexKey, messageArgs); 
  }

  /*
   * Adds a JobLogItem for this job step details and the parent job.
   */
  public void add(JobLogItem jobLogItem)
  {
    log.add(jobLogItem);
    getJob().log().add(jobLogItem);
  }

  /**
   * Get the log for this job step details.
   * 
   * @return The log of this job step details.
   */
  public JobLog log()
  {
    return log;
  }

  /**
   * Resets the log to null.
   */
  public void resetLog()
  {
    log = null;
  }

  /**
   * Returns the text of the most recent failed or canceled log item.
   * 
   * @param cx The context used to localize the text.
   * @return The item text, or an empty string if there is none.
   */
  public String getFailureAlarmMessage(Context cx)
  {
    int x = log.size();
    while (x > 0)
    {
      final JobLogItem item = log.getItem(x - 1);
      final int id = item.getId();
      if (id == 4 || id == 2)
      {
        return item.toString(cx);
      }
      x--;
    }
    return "";
  }

  /**
   * Updates the start and end times of this details to be displayed in the
   * given timezone. The original start time zone is remembered first.
   * 
   * @param displayTz The timezone in which to display values.
   * @throws IllegalArgumentException if displayTz is null.
   * @throws IllegalStateException if the details is mounted.
   */
  public void setDisplayTimeZone(BTimeZone displayTz)
  {
    if (isMounted())
    {
      throw new IllegalStateException("cannot call setDisplayTimeZone on mounted details");
    }
    if (displayTz == null || displayTz.isNull())
    {
      throw new IllegalArgumentException("displayTz cannot be null");
    }

    if (startTimeLocalTz.isNull())
    {
      setStartTimeLocalZone(getStartTime().getTimeZone());
    }

    BLocalTimeUtil.updateAbsTimeZone(this, startTime, displayTz);
    BLocalTimeUtil.updateAbsTimeZone(this, endTime, displayTz);
  }

  /**
   * Sets the timezone that the source system was in when this job details was
   * created.
   * 
   * @param localTz the timezone that source system was in when this job details
   *          was created.
   */
  public void setStartTimeLocalZone(BTimeZone localTz)
  {
    startTimeLocalTz = localTz;
  }

  /**
   * Returns the start time adjusted to the source system's timezone, if that
   * timezone is known; otherwise the unadjusted start time.
   * 
   * @return the adjusted start time.
   */
  public BAbsTime getLocalStartTime()
  {
    if (startTimeLocalTz.isNull() && getSession() != null)
    {
      try
      {
        //take the timezone from the source station's platform service
        BComponent systemPlatformService = (BComponent)BOrd.make("service:platform:SystemPlatformService").get(this);
        systemPlatformService.lease();
        setStartTimeLocalZone((BTimeZone)systemPlatformService.get("timeZone"));
      }
      catch (Exception e)
      {
      }
    }
    
    if (startTimeLocalTz.isNull())
    {
      return getStartTime();
    }
    else
    {
      return BLocalTimeUtil.getAdjustedTimeZone(getStartTime(), startTimeLocalTz);
    }
  }

  protected BJobStep step = null;
  protected JobLog log = null;
  protected BTimeZone startTimeLocalTz = BTimeZone.NULL;
}
