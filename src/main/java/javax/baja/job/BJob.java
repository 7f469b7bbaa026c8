package javax.baja.job;

import javax.baja.naming.BOrd;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BJob is a unit of work the job service runs in the background.
 * Submitting a job mounts it under the job service and calls
 * doSubmit, which starts it; the job reports its state, progress
 * and times, and writes what it does to its log.
 */
public abstract class BJob
  extends BComponent
{
  public static final Property jobState = newProperty(Flags.READONLY | Flags.TRANSIENT, BJobState.unknown, null);
  public BJobState getJobState() { return (BJobState)get(jobState); }
  public void setJobState(BJobState v) { set(jobState, v, null); }

  public static final Property progress = newProperty(Flags.READONLY | Flags.TRANSIENT, -1, null);
  public void setProgress(int v) { setInt(progress, v, null); }

  public static final Property startTime = newProperty(Flags.READONLY, BAbsTime.NULL, null);
  public BAbsTime getStartTime() { return (BAbsTime)get(startTime); }
  public void setStartTime(BAbsTime v) { set(startTime, v, null); }

  public static final Property heartbeatTime = newProperty(Flags.READONLY | Flags.TRANSIENT, BAbsTime.NULL, null);

  public static final Property endTime = newProperty(Flags.READONLY, BAbsTime.NULL, null);
  public BAbsTime getEndTime() { return (BAbsTime)get(endTime); }
  public void setEndTime(BAbsTime v) { set(endTime, v, null); }

  public static final Action cancel = newAction(0, null);
  public void cancel() { invoke(cancel, null, null); }

  public static final Action dispose = newAction(0, null);
  public void dispose() { invoke(dispose, null, null); }

  public static final Action readLog = newAction(Flags.HIDDEN, null);
  public BString readLog() { return (BString)invoke(readLog, null, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJob.class);

////////////////////////////////////////////////////////////////
// Life cycle
////////////////////////////////////////////////////////////////

  /**
   * Mount the job under the job service, if it is not yet mounted,
   * and start it; return its handle ord.
   */
  public BOrd submit(Context cx)
  {
    if (!isMounted())
      ((BJobService)Sys.getService(BJobService.TYPE)).add(null, this);
    doSubmit(cx);
    return getHandleOrd();
  }

  /**
   * Start the job: by default run it on a thread of its own.
   */
  public void doSubmit(Context cx)
  {
    setStartTime(Clock.time());
    resetLog();
    new Thread(() -> runJob(cx), "Job:" + getType()).start();
  }

  /**
   * Run the job as a submitted job runs: set it running, call
   * doRun and complete it as success, or failed with what it threw.
   */
  protected void runJob(Context cx)
  {
    try
    {
      setJobState(BJobState.running);
      doRun(cx);
      if (getJobState().equals(BJobState.canceling)) canceled();
      else if (getJobState().isRunning()) success();
    }
    catch (Throwable e)
    {
      failed(e);
    }
  }

  public abstract void doRun(Context cx)
    throws Exception;

  public void doCancel(Context cx)
    throws Exception
  {
    if (getJobState().isRunning()) setJobState(BJobState.canceling);
  }

  /**
   * Remove the job from the job service.
   */
  public void doDispose(Context cx)
  {
    if (getParent() instanceof BJobService) ((BComponent)getParent()).remove(this);
  }

  public BString doReadLog()
  {
    return BString.make(log().encode());
  }

  /**
   * Note that the job is still alive.
   */
  public void heartbeat()
  {
    set(heartbeatTime, Clock.time(), null);
  }

  /**
   * Set the final state and the end time.
   */
  public void complete(BJobState state)
  {
    setProgress(100);
    setEndTime(Clock.time());
    setJobState(state);
  }

  public void success()
  {
    complete(BJobState.success);
  }

  public void failed(Throwable cause)
  {
    log().failed("baja", "failed", cause);
    complete(BJobState.failed);
  }

  public void canceled()
  {
    complete(BJobState.canceled);
  }

  /**
   * Report the progress in percent.
   */
  public void progress(int percent)
  {
    setProgress(percent);
  }

  /**
   * Return true until the job is complete.
   */
  public boolean isAlive()
  {
    return !getJobState().isComplete();
  }

  public JobLog log()
  {
    if (log == null) log = new JobLog();
    return log;
  }

  public void resetLog()
  {
    log = new JobLog();
  }

  private JobLog log;
}
