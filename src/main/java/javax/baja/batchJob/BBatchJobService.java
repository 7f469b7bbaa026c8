package javax.baja.batchJob;

import com.tridium.batchJob.BBatchJobHousekeepingJob;
import com.tridium.batchJob.BBatchJobLogFile;
import com.tridium.batchJob.BBatchJobStepLogFile;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.concurrent.ForkJoinPool;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.agent.AgentFilter;
import javax.baja.agent.AgentList;
import javax.baja.alarm.AlarmSupport;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BIAlarmSource;
import javax.baja.file.BFileSpace;
import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.job.BJob;
import javax.baja.job.BJobService;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraSlots;
import javax.baja.nre.annotations.NiagaraTopic;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.util.BIRestrictedComponent;
import javax.baja.util.BTypeSpec;

/**
 * Batch Job Service
 */
@NiagaraType
@NiagaraSlots(
        properties = {
                @NiagaraProperty(name = "jobQueue", type = "baja:ThreadPoolJobQueue", defaultValue = "new BThreadPoolJobQueue(1)"),
                @NiagaraProperty(name = "alarmClass", type = "String", defaultValue = "defaultAlarmClass",
                        facets = {@Facet(name = "BFacets.FIELD_EDITOR", value = "BString.make(\"alarm:AlarmClassFE\")"),
                                @Facet(name = "BFacets.UX_FIELD_EDITOR", value= "BString.make(\"alarm:AlarmClassEditor\")")}),
                @NiagaraProperty(name = "summaryManagerType", type = "baja:TypeSpec",
                        defaultValue = "BTypeSpec.make(\"batchJob\", \"HistoryJobSummaryManager\")",
                        flags = 1),
                @NiagaraProperty(name = "initialSummaryManagerType", type = "baja:TypeSpec",
                        defaultValue = "BTypeSpec.make(\"batchJob\", \"HistoryJobSummaryManager\")",
                        flags = 5),
                @NiagaraProperty(name = "maxProvisioningThreads", type = "int", defaultValue = "2")
        },
        actions = {
                @NiagaraAction(name = "submitJobAction", parameterType = "batchJob:BatchJob", defaultValue = "new BBatchJob()", returnType = "baja:Ord", flags = 4),
                @NiagaraAction(name = "makeTempFilePath", parameterType = "baja:String", defaultValue = "BString.DEFAULT", returnType = "baja:String", flags = 4),
                @NiagaraAction(name = "disposeJob", parameterType = "baja:AbsTime", defaultValue = "BAbsTime.NULL ", flags = 4),
                @NiagaraAction(name = "ackAlarm", parameterType = "alarm:AlarmRecord", defaultValue = "new BAlarmRecord()", flags = 4, returnType = "baja:Boolean"),
                @NiagaraAction(name = "purgeDisposedHistory", flags = 4),
                @NiagaraAction(name = "performHousekeeping", flags = 4),
        },
        topics = {
                @NiagaraTopic(name = "jobDisposed", eventType = "baja:AbsTime", flags = 4),
        }
)
public class BBatchJobService extends BAbstractService implements BIAlarmSource, BIRestrictedComponent
{

////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

    /**
     * Job Queue
     */
    public static final Property jobQueue = newProperty(0, new BThreadPoolJobQueue(1), null);

    /**
     * Get the job queue property.
     * Job Queue
     */
    public BThreadPoolJobQueue getJobQueue() { return (BThreadPoolJobQueue)get(jobQueue); }

    /**
     * Set the job queue property.
     * Job Queue
     */
    public void setJobQueue(BThreadPoolJobQueue v) { set(jobQueue, v, null); }


    /**
     * The default alarm class
     */
    public static final Property alarmClass = newProperty(0, "defaultAlarmClass",
      BFacets.make(BFacets.make("fieldEditor", BString.make("alarm:AlarmClassFE")),
        BFacets.make("uxFieldEditor", BString.make("alarm:AlarmClassEditor"))));

    /**
     * Get the default alarm class property.
     * The default alarm class
     */
    public String getAlarmClass() { return getString(alarmClass); }

    /**
     * Set the default alarm class property.
     * The default alarm class
     */
    public void setAlarmClass(String v) { setString(alarmClass, v, null); }


    /**
     * The class that will be used to write and read job summaries.
     */
    public static final Property summaryManagerType = newProperty(Flags.READONLY,
        BTypeSpec.make("batchJob", "HistoryJobSummaryManager"), null);

    /**
     * Get the class that will be used to write and read job summaries.
     * The class that will be used to write and read job summaries.
     */
    public BTypeSpec getSummaryManagerType() { return (BTypeSpec)get(summaryManagerType); }

    /**
     * Set the class that will be used to write and read job summaries.
     * The class that will be used to write and read job summaries.
     */
    public void setSummaryManagerType(BTypeSpec v) { set(summaryManagerType, v, null); }


    /**
     * The class that was used to write and read job summaries before this property was last
     * 'updated' or the first time the service stated after being created.
     */
    public static final Property initialSummaryManagerType = newProperty(5,
        BTypeSpec.make("batchJob", "HistoryJobSummaryManager"), null);

    /**
     * Get the class that was used to write and read job summaries before this property was last.
     * 'updated' or the first time the service stated after being created.
     * The class that was used to write and read job summaries before this property was last
     * 'updated' or the first time the service stated after being created.
     */
    public BTypeSpec getInitialSummaryManagerType() { return (BTypeSpec)get(initialSummaryManagerType); }

    /**
     * Set the class that was used to write and read job summaries before this property was last.
     * 'updated' or the first time the service stated after being created.
     * The class that was used to write and read job summaries before this property was last
     * 'updated' or the first time the service stated after being created.
     */
    public void setInitialSummaryManagerType(BTypeSpec v) { set(initialSummaryManagerType, v, null); }


    /**
     * maxProvisioningThreads
     */
    public static final Property maxProvisioningThreads = newProperty(0, 2, null);

    /**
     * Get the maxProvisioningThreads property.
     * maxProvisioningThreads
     */
    public int getMaxProvisioningThreads() { return getInt(maxProvisioningThreads); }

    /**
     * Set the maxProvisioningThreads property.
     * maxProvisioningThreads
     */
    public void setMaxProvisioningThreads(int v) { setInt(maxProvisioningThreads, v, null); }

    
////////////////////////////////////////////////////////////////
// Actions
////////////////////////////////////////////////////////////////

    /**
     * Submit Job
     */
    public static final Action submitJobAction = newAction(Flags.HIDDEN, new BBatchJob(), null);

    /**
     * Invoke submitJobAction.
     * Submit Job
     */
    public BOrd submitJobAction(BBatchJob parameter) { return (BOrd)invoke(submitJobAction, parameter, null); }


    /**
     * makeTempFilePath
     */
    public static final Action makeTempFilePath = newAction(Flags.HIDDEN, BString.DEFAULT, null);

    /**
     * Invoke makeTempFilePath.
     * makeTempFilePath
     */
    public BString makeTempFilePath(BString parameter) { return (BString)invoke(makeTempFilePath, parameter, null); }


    /**
     * disposeJob
     */
    public static final Action disposeJob = newAction(Flags.HIDDEN, BAbsTime.NULL, null);

    /**
     * Invoke disposeJob.
     * disposeJob
     */
    public void disposeJob(BAbsTime parameter) { invoke(disposeJob, parameter, null); }


    /**
     * Invoke the ackAlarm alarm instruction on a transient alarm source
     */
    public static final Action ackAlarm = newAction(Flags.HIDDEN, new BAlarmRecord(), null);

    /**
     * Invoke ackAlarm.
     * Invoke the ackAlarm alarm instruction on a transient alarm source
     */
    public BBoolean ackAlarm(BAlarmRecord parameter) { return (BBoolean)invoke(ackAlarm, parameter, null); }


    /**
     * purgeDisposedHistory
     */
    public static final Action purgeDisposedHistory = newAction(Flags.HIDDEN, null);

    /**
     * Invoke purgeDisposedHistory.
     * purgeDisposedHistory
     */
    public void purgeDisposedHistory() { invoke(purgeDisposedHistory, null, null); }


    /**
     * performHousekeeping
     */
    public static final Action performHousekeeping = newAction(Flags.HIDDEN, null);

    /**
     * Invoke performHousekeeping.
     * performHousekeeping
     */
    public void performHousekeeping() { invoke(performHousekeeping, null, null); }

    
////////////////////////////////////////////////////////////////
// Topics
////////////////////////////////////////////////////////////////

    /**
     * jobDisposed
     */
    public static final Topic jobDisposed = newTopic(Flags.HIDDEN, null);

    /**
     * Fire an event for the jobDisposed topic.
     */
    public void fireJobDisposed(BAbsTime event) { fire(jobDisposed, event, null); }

    
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BBatchJobService.class);

    /**
     * Create a temporary file in the base directory of this service that can be used to 
     * hold data in support of service operations.
     * 
     * @param extension the extension to add to the temporary file
     * @return a temp file
     */
    public BIFile makeTempFile(String extension)
    {
        BFileSpace fileSpace = (BFileSpace) BOrd.make("file:").get(this);
        return fileSpace.findFile(new FilePath(makeTempFilePath(BString.make(extension)).toString()));
    }

    @Override
    public void started() throws Exception
    {
      //Perform housekeeping every hour
      this.purgeTicket = Clock.schedulePeriodically(this, BRelTime.makeHours(1), performHousekeeping, null);
    }
    
    @Override
    public void stopped()
    {
      if (this.purgeTicket != null)
        this.purgeTicket.cancel();
    }
    
    @Override
    public void changed(Property property, Context context)
    {
      if (!isRunning())
        return;
      
      if (property == maxProvisioningThreads)
      {
        //Check max provisioning threads value is within acceptable range.
        if (getMaxProvisioningThreads() > 10)
          setMaxProvisioningThreads(10);
        else if (getMaxProvisioningThreads() < 1)
          setMaxProvisioningThreads(1);
      }

      if (property == this.enabled)
      {
        updateStatus();
      }
      else if (property == alarmClass)
        alarmSupport = new AlarmSupport(this, getAlarmClass());        
  }
    
  @Override
  public Type[] getServiceTypes()
  {
      return serviceTypes;
  }

  /**
   * Process startup of service
   * then import summaries
   */
  public void serviceStarted()
  {
      if (serviceStarted)
          return;
      serviceStarted = true;
      
      BIJobSummaryManager manager = getJobSummaryManager();
      manager.startAsync();
      manager.whenManagerStarted()
      .exceptionally(e -> {
        java.util.logging.Logger.getLogger("batchJob").log(Level.SEVERE, "Job summary manager import failed", e);
        configFail(e.getLocalizedMessage());
        whenServiceStarted().completeExceptionally(e);
        return null;
      })
      .thenApplyAsync((Void voidResult) -> {
        if (whenServiceStarted().isCompletedExceptionally())
          return null;
        if (!getInitialSummaryManagerType().equals(getSummaryManagerType()))
        {
          try
          {
            BIJobSummaryManager oldManager = (BIJobSummaryManager) getInitialSummaryManagerType().getInstance();
            manager.importSummaries(oldManager);
            oldManager.removeSummaryManager();
            setInitialSummaryManagerType(getSummaryManagerType());
          }
          catch (Throwable e)
          {
            configFail("Job summary import failed");
            java.util.logging.Logger.getLogger("batchJob").log(Level.SEVERE, "Job summary import failed", e);
            whenServiceStarted().completeExceptionally(e);
            return null;
          }
        }
  
        alarmSupport = new AlarmSupport(this, getAlarmClass());
        updateStatus();
        
        whenServiceStarted().complete(null);
        java.util.logging.Logger.getLogger("batchJob").log(Level.INFO, "Batch Job Service Startup Complete");
        
        return null;
      });
      
      if (isOperational())
      {
        int threadsPerCPU = Integer.parseInt(AccessController.doPrivileged(
         (PrivilegedAction<String>)() -> System.getProperty("niagara.batchJob.threadsPerCPU", String.valueOf(getMaxProvisioningThreads()))));
        
        int defaultThreads = Runtime.getRuntime().availableProcessors() * threadsPerCPU;
        
        int threads = Integer.parseInt(AccessController.doPrivileged(
         (PrivilegedAction<String>)() -> System.getProperty("niagara.batchJob.threads", String.valueOf(defaultThreads))));
        
        executor = new ForkJoinPool(threads, ForkJoinPool.defaultForkJoinWorkerThreadFactory, new UncaughtSearchExceptionHandler(), true);
      }
  }
    
  @Override
  public boolean completesStarted()
  {
      return true;
  }
    
  @Override
  public CompletableFuture<Void> whenServiceStarted()
  {
    return whenServiceStarted;
  }

  public void serviceStopped()
  {
      serviceStarted = false;
      if (executor == null)
        return;
      
      executor.shutdownNow();
  }

  public void doPurgeDisposedHistory(Context cx) throws Exception
  {
    new BBatchJobHousekeepingJob().submit(cx);
  }

  public void doPerformHousekeeping(Context cx) throws Exception
  {
    new BBatchJobHousekeepingJob().submit(cx);
  }
  
  /**
   * This method prevents you from accidentally adding this object to an illegal
   * parents.
   */
  public final void checkParentForRestrictedComponent(BComponent parent, Context cx)
  {
    BIRestrictedComponent.checkParentForRestrictedComponent(parent, this);
  }

  /**
   * Add a explicitly created BatchJob into the BatchJobService.
   * The BatchJobService is responsible for, creating a new instance of
   * the jobclass, setting up the links from the job to the class
   * and then invoking the submit action on the newly created instance.
   * 
   * @param localJobCopy the abstract copy of the batch job.
   * @return the newly created job
   * @throws Exception if there is a problem submitting the job
   */
  public BBatchJob submitJob(BBatchJob localJobCopy, Context cx) throws Exception
  {
    /*
     *  Create a local copy so that both the service and the user
     *  can have distinct instances.
     */
    localJobCopy.prepareJob(this);

    /*
     *  invoke submitAction which happens on the job service (server)
     */
    BOrd jobOrd = (BOrd) invoke(submitJobAction, localJobCopy,cx);
  
    getComponentSpace().sync();
    
    return (BBatchJob)jobOrd.get(this);
  }

  public BOrd doSubmitJobAction(BBatchJob job, Context cx) throws Exception
  {
    /*
     * Reset the visible properties of the job to make sure that
     * incoming jobs are in proper state.
     */
    job.clearHandles();

    /*
     * Submit the job to the BJobService queue
     */
    job.submit(cx);
    
    return job.getHandleOrd();
  }

  /**
   * Dispose the job that was started at the given time, together with its
   * step details, summaries and log files.
   * @param jobStartTime the start time of the job to dispose
   * 
   * @throws Exception if there is a problem disposing the job.
   */
  public void doDisposeJob(BAbsTime jobStartTime) throws Exception
  {
    BJobService svc = (BJobService)Sys.getService(BJobService.TYPE);
    
    //See if job service is running the job first.
    //If the job is still running,let the job service handle the disposing.
    for (BJob job : svc.getJobs())
    {
      if (job instanceof BBatchJob && jobStartTime.equals(job.getStartTime()))
      {
        job.dispose();
        return;
      }
    }


    BBatchJobLogFile logFile = null;
    try
    {
      logFile = BBatchJobLogFile.findLocal(jobStartTime);
      BBatchJob job = logFile.getJob();
      job.dispose();
    }
    catch (Exception e)
    {
      Logger.getLogger("batchJob").log(Level.WARNING, "Can't find batch job log file", e);

      //Not able to find any details, just attempt to remove summaries
      List<BIJobStepSummary> stepSummaries = new ArrayList<>();
      for (TypeInfo stepTypeInfo : Sys.getRegistry().getConcreteTypes(BJobStep.TYPE.getTypeInfo()))
        getJobSummaryManager().listStepSummaries(stepTypeInfo.getTypeSpec().getResolvedType(), BIJobStepSummary.JOB_START_TIME, jobStartTime, this).forEach(stepSummaries::add);

      for (BIJobStepSummary stepSummary : stepSummaries)
      {
        try
        {
          BBatchJobStepLogFile stepLogFile = BBatchJobStepLogFile.find(stepSummary, this);
          try
          {
            stepLogFile.getDetails().dispose();
          }
          catch (Exception e1)
          {
            //Could not dispose the details, remove the step summary directly
            try
            {
              getJobSummaryManager().disposeStepSummary(stepSummary.getStepType().getResolvedType(), stepSummary.getStartTime());
            }
            catch (Exception e2)
            {}
          }
          finally
          {
            if (stepLogFile != null)
              stepLogFile.delete();
          }
        }
        catch (Exception e1)
        {
          try
          {
            getJobSummaryManager().disposeStepSummary(stepSummary.getStepType().getResolvedType(), stepSummary.getStartTime());
          }
          catch (Exception e2)
          {}
        }
      }

      //All step summaries should be deleted by now, delete the job summary
      for (TypeInfo jobTypeInfo : Sys.getRegistry().getConcreteTypes(BBatchJob.TYPE.getTypeInfo()))
      {
        try
        {
          getJobSummaryManager().disposeJobSummary(jobTypeInfo.getTypeSpec().getResolvedType(), jobStartTime);
        }
        catch (Exception e1)
        {}
      }
      
      //delete the log file, if any.
      if (logFile != null)
      {
        try {logFile.delete();} catch (Exception e1){}
      }

      //fire a job disposed event
      fireJobDisposed(jobStartTime);
    }
  }

  public void notifyDisposed(BBatchJob job)
  {
    fireJobDisposed(job.getStartTime());
  }

  public synchronized BString doMakeTempFilePath(BString extension)
  {
    String ext = extension.toString();
    if (ext.indexOf('/') >= 0 || ext.indexOf('\\') >= 0)
      throw new IllegalArgumentException("Invalid file extension: " + ext);

    int i = 0;
    
    while (true)
    {
      FilePath path = BASE_DIR.merge("tmp" + i + "." + extension.toString());
      BIFile file = BFileSystem.INSTANCE.findFile(path);
      if (file == null)
      {
        try
        {
          BFileSystem.INSTANCE.makeFile(path);
          return BString.make(path.getBody());
        }
        catch (RuntimeException re)
        {
          re.printStackTrace();
          throw re;
        }
        catch (Exception e)
        {
          e.printStackTrace();
          throw new BajaRuntimeException(e);
        }
      }
      i++;
    }
  }

  public static BIJobQueryManager getQueryManager(BIBatchJobSummary summary) throws Exception
  {
    AgentList agents = Sys.getRegistry().getAgents(summary.getType().getTypeInfo()).filter(AgentFilter.is(BIJobQueryManager.TYPE));
    return (agents.size() == 0) ? null : (BIJobQueryManager)agents.getDefault().getAgentType().getInstance();
  }

  public static BIJobQueryManager getQueryManager(BIJobStepSummary summary) throws Exception
  {
    AgentList agents = Sys.getRegistry().getAgents(summary.getType().getTypeInfo()).filter(AgentFilter.is(BIJobQueryManager.TYPE));
    return (agents.size() == 0) ? null : (BIJobQueryManager)agents.getDefault().getAgentType().getInstance();
  }

  public BIJobSummaryManager getJobSummaryManager()
  {
    if (Sys.getStation() == null)
      throw new IllegalStateException("getJobSummaryManager must be called from the supervisor VM");
    return (BIJobSummaryManager)getJobQueryManager();
  }

  public BIJobQueryManager getJobQueryManager()
  {
    if (summaryManager == null)
      summaryManager = (BIJobSummaryManager)getSummaryManagerType().getInstance();
    
    return summaryManager;
  }

  // BIAlarmSource interface

  /**
   * Notify alarm system of a new alert from this alarm source with the
   * given message text and hyperlink ord.
   */
  public void newAlert(String messageText, BOrd hyperlinkOrd)
  {
    if (alarmSupport != null)
    {
      try
      {
        alarmSupport.newAlert(
          BFacets.make(
            new String[] { "msgText", "hyperlinkOrd" },
            new BString[] { BString.make(messageText), BString.make(hyperlinkOrd.toString()) } ) );
      }
      catch (Exception e) {}
    }
  }

  public BBoolean doAckAlarm(BAlarmRecord ack)
  {
    try
    {
      if (alarmSupport != null)
        alarmSupport.ackAlarm(ack);
    }
    catch (Exception e)
    {
      logger.log(Level.WARNING, "Alarm acknowledgement failed", e);
      return BBoolean.FALSE;
    }
   
    return BBoolean.TRUE;
  }

  public Executor getExecutor()
  {
    return executor;
  }
  
  static class UncaughtSearchExceptionHandler implements Thread.UncaughtExceptionHandler
  {

    @Override
    public void uncaughtException(Thread t, Throwable e)
    {
      if (logger.isLoggable(java.util.logging.Level.SEVERE))
        logger.log(java.util.logging.Level.SEVERE, "Uncaught exception from thread " + t + "\n" + e);
    }
  }

  @Override
  public BIcon getIcon() { return icon; }

  private static final Type[] serviceTypes = { BBatchJobService.TYPE };
  private static final BIcon icon = BIcon.std("provisioning.png");
  private static final FilePath  BASE_DIR = new FilePath("^batchJob");
  public static final Logger logger = Logger.getLogger("batchJob");

  private AlarmSupport alarmSupport = null;
  
  private boolean serviceStarted = false; //Flag to indicate that the service is fully started.

  private Clock.Ticket purgeTicket;
  
  private ForkJoinPool executor;
  
  private BIJobSummaryManager summaryManager = null;
  
  private CompletableFuture<Void> whenServiceStarted = new CompletableFuture<>();
}
