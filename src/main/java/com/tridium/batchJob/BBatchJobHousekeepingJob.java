/*
 * Runs batch job history housekeeping as a job by looking up the batch job service and asking its
 * job summary manager to do the work. A static flag, guarded by a lock on a shared string, stops a
 * second run from starting housekeeping while one is already in progress.
 */
package com.tridium.batchJob;

import javax.baja.batchJob.BBatchJobService;
import javax.baja.job.BSimpleJob;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BBatchJobHousekeepingJob performs batch job history housekeeping
 * through the batch job service's job summary manager.
 */
public class BBatchJobHousekeepingJob
  extends BSimpleJob
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@ $com.tridium.batchJob.BBatchJobHousekeepingJob(1136566737)1.0$ @*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BBatchJobHousekeepingJob.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public void run(Context cx)
    throws Exception
  {
    log().message("batchJob", "BatchJobHousekeepingJob.starting");
    
    synchronized (ACTIVE_MONITOR)
    {
      // A run that arrives while another is active returns at once, after logging its start
      // message, and does no work.
      if (active)
        return;
      
      active = true;
    }
    
    try
    {
      BBatchJobService svc = (BBatchJobService)Sys.getService(BBatchJobService.TYPE);
      svc.getJobSummaryManager().performHousekeeping();
    }
    finally
    {
      // Cleared in finally so that a failed housekeeping pass does not block every later run.
      synchronized (ACTIVE_MONITOR)
      {
        active = false;
      }
    }
  }

  /**
   * Static, so the guard covers every instance of this job, not just this one.
   */
  private static boolean active = false;
  private static final String ACTIVE_MONITOR = "BatchJobHousekeepingJob.active";
}
