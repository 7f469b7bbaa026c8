/*
 * Keeps converted, failed and total record counts in protected fields. It turns these counts into
 * percentage progress, a remaining figure, and the summary text logged when the job ends in
 * success, cancellation or failure. BAlarmConversion polls getRemaining, getSucceeded and
 * getFailed while the job is alive.
 */
package com.tridium.alarmOrion.conversion;

import javax.baja.job.BJob;
import javax.baja.job.BJobState;
import javax.baja.job.BSimpleJob;
import javax.baja.job.JobCancelException;
import javax.baja.job.JobLogItem;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BAlarmConversionJob
 *
 */
public abstract class BAlarmConversionJob
    extends BSimpleJob
{
//region 2 Constructor

  public BAlarmConversionJob() {}

  public BAlarmConversionJob(BAlarmConversion converter) {}
//endregion

//region 3 Static

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAlarmConversionJob.class);
//endregion

//region 4.4 Implementation Methods
  public void doRun()
  {
    try
    {
      ((BJob) getType().getInstance()).submit(null);
    }
    catch (Exception ig)
    {
      ig.printStackTrace();
    }
  }

  protected void progress ()
  {
    // Failed records count as handled. For example, 30 converted plus 10 failed out of 200 gives
    // 20 percent, and recordsTotal must be set first because it is the divisor.
    progress((int) ((getSucceeded() + getFailed()) / recordsTotal * 100));
  }

  public void success() {
    log().success("Conversion Success [" + (int)getSucceeded() + " converted, " + (int)getFailed() + " failed]");
    complete(BJobState.success);
  }

  public void canceled () {
    log().add(new JobLogItem(2,"Conversion Canceled [" + (int)getSucceeded() + " converted, " + (int)getFailed() + " failed]"));
    complete(BJobState.canceled);
  }

  /**
   * A pending cancel takes priority over any cause. An interrupt or a JobCancelException is also
   * logged as a cancellation, not as a failure.
   */
  public void failed(Throwable cause) {
    if (getJobState() == BJobState.canceling)
    {
      canceled();
    }
    else if (!((cause instanceof  InterruptedException) || (cause instanceof JobCancelException))) {
      log().failed("Conversion Failed [" + (int)getSucceeded() + " converted, " + (int)getFailed() + " failed]", cause);
      complete(BJobState.failed);
    }
    else {
      canceled();
    }
  }

  public double getRemaining() {
    // For example, 200 total with 150 converted and 10 failed leaves 40.
    return recordsTotal - (recordsConverted + recordsFailed);
  }

  public double getSucceeded() {
    return recordsConverted;
  }

  public double getFailed() {
    return recordsFailed;
  }

//endregion

//region 5 Member Variables

  protected double recordsConverted = 0;
  protected double recordsFailed = 0;
  protected double recordsTotal = 0;

//endregion
}
