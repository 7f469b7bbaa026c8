package javax.baja.batchJob;

import com.tridium.batchJob.BBatchJobLogFile;
import com.tridium.batchJob.BLocalTimeUtil;

import java.security.AccessController;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.file.BIFile;
import javax.baja.job.BJob;
import javax.baja.job.BJobService;
import javax.baja.job.BJobState;
import javax.baja.job.JobCancelException;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.naming.UnresolvedException;
import javax.baja.retention.BILastModifiedRetainable;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.timezone.BTimeZone;
import javax.baja.util.BFolder;
import javax.baja.util.Lexicon;

/**
 * BBatchJob represents a batch job to execute.  It has a sequence of
 * stages ({@link BJobStage}) which are run in order.
 * 
 * A completed BBatchJob is saved to a log file and may be looked up later
 * using {@link BBatchJob#find}.
 */
public class BBatchJob
  extends BJob
  implements BILastModifiedRetainable {

//region BBatchJob persistent properties

  //region Property "submitUser"

  /**
   * Slot for the {@code submitUser} property.
   * user who submitted the job to run.
   * @see #getSubmitUser
   * @see #setSubmitUser
   */
  public static final Property submitUser = newProperty(Flags.READONLY, "unknown", null);

  /**
   * Get the {@code submitUser} property.
   * user who submitted the job to run.
   * @see #submitUser
   */
  public String getSubmitUser() { return getString(submitUser); }

  /**
   * Set the {@code submitUser} property.
   * user who submitted the job to run.
   * @see #submitUser
   */
  public void setSubmitUser(String v) { setString(submitUser, v, null); }

  //endregion Property "submitUser"

  //region Property "alertOnStepFailure"

  /**
   * Slot for the {@code alertOnStepFailure} property.
   * should an alert be used on step failure.
   * @see #getAlertOnStepFailure
   * @see #setAlertOnStepFailure
   */
  public static final Property alertOnStepFailure = newProperty(Flags.READONLY, true, null);

  /**
   * Get the {@code alertOnStepFailure} property.
   * should an alert be used on step failure.
   * @see #alertOnStepFailure
   */
  public boolean getAlertOnStepFailure() { return getBoolean(alertOnStepFailure); }

  /**
   * Set the {@code alertOnStepFailure} property.
   * should an alert be used on step failure.
   * @see #alertOnStepFailure
   */
  public void setAlertOnStepFailure(boolean v) { setBoolean(alertOnStepFailure, v, null); }

  //endregion Property "alertOnStepFailure"

  //region Property "alertOnJobSuccess"

  /**
   * Slot for the {@code alertOnJobSuccess} property.
   * should an alert be used when job completes successfully.
   * @see #getAlertOnJobSuccess
   * @see #setAlertOnJobSuccess
   */
  public static final Property alertOnJobSuccess = newProperty(Flags.READONLY, false, null);

  /**
   * Get the {@code alertOnJobSuccess} property.
   * should an alert be used when job completes successfully.
   * @see #alertOnJobSuccess
   */
  public boolean getAlertOnJobSuccess() { return getBoolean(alertOnJobSuccess); }

  /**
   * Set the {@code alertOnJobSuccess} property.
   * should an alert be used when job completes successfully.
   * @see #alertOnJobSuccess
   */
  public void setAlertOnJobSuccess(boolean v) { setBoolean(alertOnJobSuccess, v, null); }

  //endregion Property "alertOnJobSuccess"

  //region Property "stages"

  /**
   * Slot for the {@code stages} property.
   * A folder containing job stages.     
   * @see #getStages
   * @see #setStages
   */
  public static final Property stages = newProperty(Flags.READONLY, new BFolder(), null);

  /**
   * Get the {@code stages} property.
   * A folder containing job stages.     
   * @see #stages
   */
  public BFolder getStages() { return (BFolder)get(stages); }

  /**
   * Set the {@code stages} property.
   * A folder containing job stages.     
   * @see #stages
   */
  public void setStages(BFolder v) { set(stages, v, null); }

  //endregion Property "stages"

  //region Property "prototypeOrd"

  /**
   * Slot for the {@code prototypeOrd} property.
   * the BBatchJobPrototype object that generated this job,
   * not really intended to be user editable
   * @see #getPrototypeOrd
   * @see #setPrototypeOrd
   */
  public static final Property prototypeOrd = newProperty(65, BOrd.NULL, null);

  /**
   * Get the {@code prototypeOrd} property.
   * the BBatchJobPrototype object that generated this job,
   * not really intended to be user editable
   * @see #prototypeOrd
   */
  public BOrd getPrototypeOrd() { return (BOrd)get(prototypeOrd); }

  /**
   * Set the {@code prototypeOrd} property.
   * the BBatchJobPrototype object that generated this job,
   * not really intended to be user editable
   * @see #prototypeOrd
   */
  public void setPrototypeOrd(BOrd v) { set(prototypeOrd, v, null); }

  //endregion Property "prototypeOrd"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBatchJob.class);

  //endregion Type

//endregion BBatchJob persistent properties
//region Constructors

  /**
   * Default for no-arg constructor
   */
  public BBatchJob() {
    super();
  }

  /**
   * Create batch job specifying job stages
   */
  public BBatchJob(BJobStage[] stages) {
    for(BJobStage stage : stages) {
      addStage(stage);
    }
  }
  
  /**
   * Create a batch job with the given stage.
   */
  public BBatchJob(BJobStage stage) {
    addStage(stage);
  }

  /**
   * Find a mounted BJob with the given start time.  Note this only works
   * if the job was not disposed.
   */
  public static BBatchJob findMounted(BAbsTime startTime, BObject base) 
  {
    BJobService svc = (BJobService)BOrd.make("service:baja:JobService").get(base);
    svc.lease(2);
    for(BJob job : svc.getJobs()) {
      if((job instanceof BBatchJob) && startTime.equals(job.getStartTime())) {
        return (BBatchJob)job;
      }
    }
    
    return null;
  }
  
  /**
   * Find a job with the given start time, either mounted or
   * from its log file.  Returns null if none is found.
   */
  public static BBatchJob find(BAbsTime startTime, BObject base) {
    return find(null, startTime, base);
  }
  
  /**
   * Find a BBatchJob of the given type with the given start time,
   * either mounted or from its log file.  Returns null if none is found.
   */
  public static BBatchJob find(Type jobType, BAbsTime startTime, BObject base) {
    BBatchJob mounted = findMounted(startTime, base);
    if(mounted!=null) {
      return mounted;
    }
    
    try {
      BBatchJobLogFile file = BBatchJobLogFile.find(jobType, startTime, base);
      return file.getJob();
    }
    catch(Exception e) {
      e.printStackTrace();
      return null;
    }
  }

//endregion Constructors
//region Ord API
  
  public BObject getOrdBase() {
    if( jobFile == null ) {
      return this;
    }
    return jobFile;
  }

//endregion Ord API
//region BILastModifiedRetainable
  
  /**
   * End time is last modified unless the job has no end time
   */
  @Override
  public BAbsTime getLastModified() { 
    return getEndTime().isNull()?getStartTime():getEndTime();
  }

//endregion BILastModifiable API
//region Job API
  
  public void addStage(BJobStage stage) { 
    getStages().add(SlotPath.escape(stage.getStageName()), stage);
  }
  
  /**
   * Get job stage by stage name. Returns null 
   * if a stage with the given name does not exist.
   */
  public BJobStage getStage(String stageName) {
    Property prop = getStages().getProperty(SlotPath.escape(stageName));
    return (prop != null) ? (BJobStage)getStages().get(prop) : null;
  }
  
  /**
   * Get all stages attached to this job in the order they appear in the stages folder.
   */
  public BJobStage[] getAllStages() {
    return getStages().getProperties().stream()
      .map(p -> getStages().get(p))
      .filter(v -> v instanceof BJobStage)
      .toArray(BJobStage[]::new);
  }
  
  /**
   * Gets all the BJobStepDetails from all the BJobSteps in all
   * the BJobStages
   */
  public BJobStepDetails[] getJobStepDetails() {
    List<BJobStepDetails> result = new ArrayList<>();
    for (BJobStage stage : getAllStages()) {
      Collections.addAll(result, stage.getJobStepDetails());
    }
    return result.toArray(new BJobStepDetails[result.size()]);
  }
  
  /**
   * Create the op used by the stages while the job runs.
   */
  public BatchJobOp makeOp(Context cx) { return new BatchJobOpImpl(cx); }
  
  /**
   * Used to get the job dispatcher that runs the jobs.
   */
  public IJobDispatcher getDispatcher() {
    BBatchJobService svc = (BBatchJobService)Sys.getService(BBatchJobService.TYPE);
    return svc.getJobQueue();
  }
  
  /**
   * Prepare all stages in the job.  Calls into BJobStage.prepareStage
   * for each stage.
   * 
   * @param target object passed to each stage
   */
  public void prepareJob(BObject target) throws Exception {
    SlotCursor<Property> c = getStages().getProperties();    
    while(c.next(BJobStage.class)) {
      ((BJobStage)c.get()).prepareStage(target);
    }
  }

//endregion Job API
//region Job Life Cycle overrides
  
  public boolean isCanceled() {
    return getJobState() == BJobState.canceling || getJobState() == BJobState.canceled ;
  }
  
  public void doSubmit(Context cx) {
    // set the submit user
    if (cx != null)
      setSubmitUser(String.valueOf(cx.getUser()));

    // reset job state
    setJobState(BJobState.unknown);
    setStartTime(Clock.time());
    setProgress(-1);
    resetLog();
    
    // hand the job to the dispatcher
    getDispatcher().dispatch(this, cx);
  }
  
  public final void doCancel(Context cx) throws Exception {
    // update the job state
    if(getJobState().isRunning()) {
      setJobState(BJobState.canceling);
    }
    else if(getJobState() != BJobState.success && getJobState()!=BJobState.failed) {
      complete(BJobState.canceled);      
    }
    getDispatcher().cancel(this, cx);
  }


  /**
   * Runs the stages
   */
  @Override
  public void doRun(Context cx) {
    BatchJobOp op = makeOp(cx);
    BBatchJobService svc = (BBatchJobService)Sys.getService(BBatchJobService.TYPE);

    boolean anyFailed = false;
    boolean anyCanceled = false;
    for (BJobStage stage : getAllStages()) {
      BJobState stageState = stage.doRun(svc, this, op);
      if(stageState == BJobState.failed) {
        anyFailed = true;
      }
      else if(stageState == BJobState.canceled || stageState == BJobState.canceling) {
        anyCanceled = true;
      }
    }
    
    // notify complete
    for (BJobStage stage : getAllStages()) {
      try {
        stage.jobComplete(op);  
      }
      catch(Exception e) {
        this.log().failed("batchJob", "BatchJob.jobCompleteFailed", e);
      }      
    }
    
    if(anyFailed) {
      this.log().failed("batchJob", "BatchJob.someStepsFailed");
      complete(BJobState.failed);
    }
    else if(anyCanceled) {
      this.log().failed("batchJob", "BatchJob.jobCanceled");
      complete(BJobState.canceled);
    }
    else {
      success();
    }
  }
  
  public void doDispose(Context cx) {
    if( getJobState().isRunning())
      throw new IllegalStateException("Cannot dispose while running");
    
    if(Sys.getStation()==null) {
      throw new IllegalStateException("Cannot dispose outside of station vm");
    }
    
    BBatchJobService svc = (BBatchJobService)Sys.getService(BBatchJobService.TYPE);

    // set state to indicate we disposed
    setJobState(BJobState.unknown);
    
    // allow stages to delete any additional files they may have
    for (BJobStage stage : getAllStages()) {
      try {
        stage.doDispose(cx);
      }
      catch(Exception e) {
        Logger.getLogger("batchJob").log(Level.SEVERE, "Error disposing stage", e);
      }
    }
    
    // find the job's log file, delete it
    try {
      BBatchJobLogFile logFile = BBatchJobLogFile.find(this, null);
      try {
        // delete from file system
        Logger.getLogger("batchJob").fine("Deleting log file "+logFile.getFilePath().getBody());
        AccessController.doPrivileged((PrivilegedExceptionAction<Void>)() -> {
          logFile.delete();
          return null;
        });
      } catch (Exception e) {
        Logger.getLogger("batchJob").log(Level.SEVERE, "Error deleting log file "+logFile.getFilePath(), e);
      }      
    }
    catch(UnresolvedException ue) {
      Logger.getLogger("batchJob").log(Level.FINE, "Log file not found", ue);
    }
    
    // delete from parent location
    if(getParent()!=null && getParent() instanceof BJobService) {
      try {        
        ((BComponent)getParent()).remove(this);
      }
      catch(Exception e) {
        // ignored
      }
    }

    // delete summary
    try {
      svc.getJobSummaryManager().disposeJobSummary(getType(), getStartTime());
    }
    catch(Exception e) {
      // ignored
    }
    
    // notify job disposed
    svc.notifyDisposed(this);
  }
      
  /**
   * Complete the job, persist it to its log file and write its summary.
   */
  @Override
  public void complete(BJobState state) {
    super.complete(state);
    try {
      jobFile  = BBatchJobLogFile.create(this);
      
      // call jobComplete on prototype, but only if there is one.
      if(!getPrototypeOrd().isNull()) {
        BBatchJobPrototype proto = (BBatchJobPrototype)getPrototypeOrd().get(this);
        proto.jobComplete(this, jobFile);
      }
      
      // remove the in-memory log text now that it has been persisted
      resetLog();
    }
    catch(Exception e) {
      Logger.getLogger("batchJob").log(Level.SEVERE, "error persisting job", e);      
    }
    
    // raise an alert on success if configured
    BBatchJobService svc = (BBatchJobService)Sys.getService(BBatchJobService.TYPE);
    if (getJobState()==BJobState.success && getAlertOnJobSuccess()) {
      svc.newAlert(Lexicon.make("batchJob").getText("BatchJob.successAlarmMessage"), 
                   jobFile != null ? jobFile.getOrdInSession() : BOrd.NULL);
    }
    
    try {
      svc.getJobSummaryManager().write(svc.getJobSummaryManager().makeJobSummary(this));
    }
    catch(RuntimeException re) {
      throw re;
    }
    catch(Exception e) {
      throw new BajaRuntimeException(e);
    }
  }
  
  /**
   * Override to get log contents for jobs that have
   * already completed.
   */
  @Override
  public BString doReadLog() {
    if(getJobState().isComplete()) {
      // just get it from the log file
      BBatchJobLogFile logFile = (BBatchJobLogFile)getLogFile();
      if(logFile==null) {
        return BString.DEFAULT;
      }
      
      try {
        return logFile.getLogContents();
      }
      catch(RuntimeException re) {
        throw re;
      }
      catch(Exception e) {
        throw new BajaRuntimeException(e);
      }      
    }
    else {
      return super.doReadLog();
    }
  }

//endregion Job Life Cycle
//region Other accessors, etc
  
  /**
   * Set the log file.
   */
  public void setLogFile(BIFile value) {
    jobFile = (BBatchJobLogFile)value;
  }
  
  /**
   * Get the job's log file, looking it up if it is not yet known.
   */
  public BIFile getLogFile() {
    if(jobFile==null) {
      jobFile = BBatchJobLogFile.find(this, null);
    }
    return jobFile;
  }  
  
  public BIcon getIcon() { return icon; }
  
//endregion
//region Stuff
  
  /**
   * Throws JobCancelException if the job has been canceled.  
   * Does not report it to log.
   */
  public void checkCanceled() {
    if(isCanceled()) {
      throw new JobCancelException();
    }
  }

  /**
   * Call to set the display time zone of the job and its
   * step details.
   */
  public void setDisplayTimeZone(BTimeZone displayTz) {
    if (isMounted()) {
      throw new IllegalStateException("cannot call setDisplayTimeZone on mounted job");
    }
    if (displayTz == null || displayTz.isNull()) {
      throw new IllegalArgumentException("displayTz cannot be null");
    }
    
    if (startTimeLocalTz.isNull()) {
      // remember the original start time zone before it is changed
      startTimeLocalTz = getStartTime().getTimeZone();
    }
    
    // move the job times into the display time zone
    BLocalTimeUtil.updateAbsTimeZone(this, startTime, displayTz);
    BLocalTimeUtil.updateAbsTimeZone(this, endTime, displayTz);
    BLocalTimeUtil.updateAbsTimeZone(this, heartbeatTime, displayTz);
    
    // step details need to be updated as well
    for (BJobStepDetails detail : getJobStepDetails()) {
      detail.setDisplayTimeZone(displayTz);
    }
  }
  
  /**
   * Set the time zone the job originally ran in.
   */
  public void setStartTimeLocalZone(BTimeZone localTz) {
    this.startTimeLocalTz = localTz;
  }
  
  /**
   * Obtain the local (as-executed) start time.
   */
  public BAbsTime getLocalStartTime() {
    if (startTimeLocalTz.isNull() && getSession() != null) {
      // look up the time zone from the platform service
      try {
        BComponent systemPlatformService = (BComponent)
            BOrd.make("service:platform:SystemPlatformService").get(this);
        systemPlatformService.lease();
        setStartTimeLocalZone((BTimeZone)systemPlatformService.get("timeZone"));        
      } catch (Exception ignore) { }
    }
    
    if (startTimeLocalTz.isNull()) {
      // could not find out what our old time zone was, just return start time.
      return getStartTime();
    }
    
    // we were in a timezone. spit back out the original start time.
    return BLocalTimeUtil.getAdjustedTimeZone(getStartTime(), startTimeLocalTz);
  }
  
//endregion  
  
  private static final BIcon icon = BIcon.std("provisioning.png");
  private BBatchJobLogFile jobFile = null;
  private BTimeZone startTimeLocalTz = BTimeZone.NULL; // time zone the job originally ran in
}
