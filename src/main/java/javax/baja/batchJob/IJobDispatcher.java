/*
 * Declares the two calls a job service needs, each given the job and a context.
 */
package javax.baja.batchJob;

import javax.baja.job.BJob;
import javax.baja.sys.Context;

/**
 * Tells a job service how to dispatch and cancel a job.
 */
public interface IJobDispatcher
{
  public void dispatch(BJob job, Context cx);
  public void cancel(BJob job, Context cx);
}
