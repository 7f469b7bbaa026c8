package javax.baja.batchJob;

import javax.baja.collection.AbstractCursor;
import javax.baja.file.BIFile;
import javax.baja.naming.BOrd;
import javax.baja.query.util.Predicates;
import javax.baja.retention.BIRetainable;
import javax.baja.retention.BIRetentionPolicyDomain;
import javax.baja.retention.BPermanentRetentionPolicy;
import javax.baja.retention.BRetentionPolicy;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Cursor;
import javax.baja.sys.Flags;
import javax.baja.sys.IterableCursor;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;

/**
 * A BBatchJobPrototype is used to run a BBatchJob generated from the
 * configured jobPrototype.
 */
public abstract class BBatchJobPrototype
  extends BComponent 
  implements BIRetentionPolicyDomain {

//region BBatchJobPrototype persistent properties

  //region Property "retentionPolicy"

  /**
   * Slot for the {@code retentionPolicy} property.
   * The retention policy the history summary list should follow.
   * @see #getRetentionPolicy
   * @see #setRetentionPolicy
   */
  public static final Property retentionPolicy = newProperty(0, new BPermanentRetentionPolicy(), BFacets.make(new String[]{"fieldEditor", "retainableType", "domainType"}, new BString[]{ BString.make("batchJob:RetentionPolicyFE"), BString.make("batchJob:BatchJob"), BString.make("batchJob:BatchJobPrototype")}));

  /**
   * Get the {@code retentionPolicy} property.
   * The retention policy the history summary list should follow.
   * @see #retentionPolicy
   */
  public BRetentionPolicy getRetentionPolicy() { return (BRetentionPolicy)get(retentionPolicy); }

  /**
   * Set the {@code retentionPolicy} property.
   * The retention policy the history summary list should follow.
   * @see #retentionPolicy
   */
  public void setRetentionPolicy(BRetentionPolicy v) { set(retentionPolicy, v, null); }

  //endregion Property "retentionPolicy"

  //region Property "retentionPolicyCheckFrequency"

  /**
   * Slot for the {@code retentionPolicyCheckFrequency} property.
   * This is how often the retention policy checks the history for expired logs
   * @see #getRetentionPolicyCheckFrequency
   * @see #setRetentionPolicyCheckFrequency
   */
  public static final Property retentionPolicyCheckFrequency = newProperty(0, BRelTime.HOUR, null);

  /**
   * Get the {@code retentionPolicyCheckFrequency} property.
   * This is how often the retention policy checks the history for expired logs
   * @see #retentionPolicyCheckFrequency
   */
  public BRelTime getRetentionPolicyCheckFrequency() { return (BRelTime)get(retentionPolicyCheckFrequency); }

  /**
   * Set the {@code retentionPolicyCheckFrequency} property.
   * This is how often the retention policy checks the history for expired logs
   * @see #retentionPolicyCheckFrequency
   */
  public void setRetentionPolicyCheckFrequency(BRelTime v) { set(retentionPolicyCheckFrequency, v, null); }

  //endregion Property "retentionPolicyCheckFrequency"

  //region Property "jobPrototype"

  /**
   * Slot for the {@code jobPrototype} property.
   * job prototype
   * @see #getJobPrototype
   * @see #setJobPrototype
   */
  public static final Property jobPrototype = newProperty(Flags.HIDDEN, new BBatchJob(), null);

  /**
   * Get the {@code jobPrototype} property.
   * job prototype
   * @see #jobPrototype
   */
  public BBatchJob getJobPrototype() { return (BBatchJob)get(jobPrototype); }

  /**
   * Set the {@code jobPrototype} property.
   * job prototype
   * @see #jobPrototype
   */
  public void setJobPrototype(BBatchJob v) { set(jobPrototype, v, null); }

  //endregion Property "jobPrototype"

  //region Action "submitJob"

  /**
   * Slot for the {@code submitJob} action.
   * submits a job to the job service and returns its handle ord.
   * @see #submitJob()
   */
  public static final Action submitJob = newAction(Flags.SUMMARY, null);

  /**
   * Invoke the {@code submitJob} action.
   * submits a job to the job service and returns its handle ord.
   * @see #submitJob
   */
  public BOrd submitJob() { return (BOrd)invoke(submitJob, null, null); }

  //endregion Action "submitJob"

  //region Action "enforceRetentionPolicy"

  /**
   * Slot for the {@code enforceRetentionPolicy} action.
   * re-enforces the retention policy following the current retention settings.
   * @see #enforceRetentionPolicy()
   */
  public static final Action enforceRetentionPolicy = newAction(0, null);

  /**
   * Invoke the {@code enforceRetentionPolicy} action.
   * re-enforces the retention policy following the current retention settings.
   * @see #enforceRetentionPolicy
   */
  public void enforceRetentionPolicy() { invoke(enforceRetentionPolicy, null, null); }

  //endregion Action "enforceRetentionPolicy"

  //region Topic "jobComplete"

  /**
   * Slot for the {@code jobComplete} topic.
   * Fired when a job originating from this prototype is complete
   * @see #fireJobComplete
   */
  public static final Topic jobComplete = newTopic(0, null);

  /**
   * Fire an event for the {@code jobComplete} topic.
   * Fired when a job originating from this prototype is complete
   * @see #jobComplete
   */
  public void fireJobComplete(BOrd event) { fire(jobComplete, event, null); }

  //endregion Topic "jobComplete"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBatchJobPrototype.class);

  //endregion Type

//endregion BBatchJobPrototype persistent properties
//region Constructors
  
  /**
   * Default constructor
   */
  public BBatchJobPrototype() {
  }
  
  /**
   * Create a prototype for the given job.
   *
   * @param jobProto job prototype
   */
  public BBatchJobPrototype(final BBatchJob jobProto) {
    setJobPrototype(jobProto);
  }

//endregion Constructors
//region Convenience methods

  /**
   * List the summaries of the jobs created from this prototype.
   * @see BIJobQueryManager#listJobSummaries
   */
  public IterableCursor<? extends BIBatchJobSummary> listBatchJobSummaries() {
    try {
      BBatchJobService svc = (BBatchJobService)BOrd.make("service:batchJob:BatchJobService").get(this);
      svc.lease(1);
      BIJobQueryManager mgr = svc.getJobQueryManager();
      return mgr.listJobSummaries(getJobPrototype().getType(), Predicates.eq("prototypeOrd", getHandleOrd()), this);
    }
    catch(RuntimeException re) {
      throw re;
    }
    catch(Exception e) {
      throw new BajaRuntimeException(e);
    }
  }

  /**
   * Invoke the submitJob action and resolve the submitted job.
   */
  public BBatchJob submit()
    throws Exception
  {
      BOrd jobOrd = submitJob();

      getComponentSpace().sync();

      return (BBatchJob)jobOrd.get(this);
  }

  /**
   * Called when a job created from this prototype completes.
   */
  public void jobComplete(BBatchJob job, BIFile logFile)
  {
    enforceRetentionPolicy();
    fireJobComplete(job.getHandleOrd());
  }

//endregion
//region Action handlers
  
  /**
   * Handle the submitJob action: create a job from the prototype,
   * submit it and return its handle ord.
   */
  public BOrd doSubmitJob(Context cx)
    throws Exception
  {
    BBatchJob job = createJobInstance(cx);
    job.submit(cx);

    return job.getHandleOrd();
  }

  /**
   * Create a job instance as a copy of the job prototype.
   * The created job instance prototypeOrd property is set to the ORD of the object.
   * Derived classes can override this to create their own instances of a BJob.
   */
  protected BBatchJob createJobInstance(Context cx)
    throws Exception
  {
    BBatchJob result = (BBatchJob)getJobPrototype().newCopy();
    result.setPrototypeOrd(getHandleOrd());
    return result;  	
  }
  
//endregion
//region Enforce retention policy and timer

  /**
   * Start a new thread to enforce the retention policy to follow the current settings.
   */
  public void doEnforceRetentionPolicy()
  {
    new Thread()
    {
      @Override
      public void run()
      {
        synchronized( BBatchJobPrototype.this )
        {
          if( enforcing ) 
            return;

          enforcing = true;
        }
        try
        {
          getRetentionPolicy().executePolicy(BBatchJobPrototype.this);

          // Update the retention check timer
          if(retentionCheckTicket != null) {
            retentionCheckTicket.cancel();
          }

          retentionCheckTicket = Clock.schedule(BBatchJobPrototype.this, 
              getRetentionPolicyCheckFrequency(), BBatchJobPrototype.enforceRetentionPolicy, null);
        }
        finally
        {
          synchronized( BBatchJobPrototype.this )
          {
            enforcing = false;
          }
        }
      }
    }.start();
  }

  @Override 
  public IterableCursor<? extends BIRetainable> getRetainables() {
    return new JobCursor(listBatchJobSummaries());
  }
  
  @Override
  public void changed( Property prop, Context cx )
  {

    // Check if the check frequency has been changed, restart the check timer with
    // the new check interval
    if(isRunning()) {
      if(prop == retentionPolicyCheckFrequency) {
        if(retentionCheckTicket != null) {
          retentionCheckTicket.cancel();
        }

        retentionCheckTicket = Clock.schedule(this, getRetentionPolicyCheckFrequency(), enforceRetentionPolicy, null);
      }
    }

    super.changed(prop, cx);
  }

  public void atSteadyState()
    throws Exception
  {
    // Perform enforcement initially
    enforceRetentionPolicy();
  }

//endregion
//region Stuff
  
  public BIcon getIcon() { return icon; }
  
  private static final BIcon icon = BIcon.std("gears.png");
  private Clock.Ticket retentionCheckTicket = null;
  private boolean enforcing = false;
  
  private class JobCursor  extends AbstractCursor<BBatchJob> {
    public JobCursor(Cursor<? extends BIBatchJobSummary> historyCursor) {
      this.historyCursor = historyCursor;
    }

    protected boolean advanceCursor() {
      job = null;
      return historyCursor.next();
    }

    @Override
    protected BBatchJob doGet() {
      if(job==null) {
        BIBatchJobSummary history = historyCursor.get();
        try {
          job = history.getJob(BBatchJobPrototype.this);
        }
        catch(RuntimeException re) {
          throw re;
        }
        catch(Exception e) {
          throw new BajaRuntimeException(e);
        }
      }
      return job;
    }

    private BBatchJob job;
    private final Cursor<? extends BIBatchJobSummary> historyCursor;
  }
  
//endregion
}
