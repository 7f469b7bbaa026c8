package javax.baja.batchJob;

import javax.baja.job.BJob;
import javax.baja.job.BJobState;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BThreadPoolWorker;
import javax.baja.util.Queue;
import javax.baja.util.ThreadPoolWorker;
import javax.baja.util.Worker;

/**
 * BThreadPoolJobQueue extends {@link BThreadPoolWorker} and provides a
 * re-implementation of {@link Worker.ITodo#todo(int)} which pulls from
 * a queue of dispatched jobs, which are run on the worker's threads.
 */
public class BThreadPoolJobQueue
        extends BThreadPoolWorker
        implements Worker.ITodo, IJobDispatcher
{

    ////////////////////////////////////////////////////////////////
    // Type
    ////////////////////////////////////////////////////////////////

    @Override
    public Type getType() { return TYPE; }

    /** Type for BThreadPoolJobQueue. */
    public static final Type TYPE = Sys.loadType(BThreadPoolJobQueue.class);

  /**
   * Constructor with the default number of threads.
   */
  public BThreadPoolJobQueue()
  {
    super();
  }

  /**
   * Constructor.
   * 
   * @param pMaxThreads The maximum number of threads to use.
   */
  public BThreadPoolJobQueue(int pMaxThreads)
  {
    super(pMaxThreads);
  }

//////////////////////////////////////////////////////////////////////////
// IJobDispatcher
//////////////////////////////////////////////////////////////////////////

    @Override
    public void dispatch(BJob job, Context cx)
    {
      queue.enqueue(new JobTask(job, cx));
    }

    @Override
    public void cancel(BJob job, Context cx)
    {

    }

////////////////////////////////////////////////////////////////
//  Worker.ITodo
////////////////////////////////////////////////////////////////

  /**
   * Return a runnable.
   */
  public Runnable todo(int timeout) throws InterruptedException
  {
    return queue.todo(timeout);
  }

  /**
   * Get the worker.
   */
  public Worker getWorker()
  {
    return worker;
  }

////////////////////////////////////////////////////////////////
//  Private
////////////////////////////////////////////////////////////////

  private Queue queue = new Queue();
  private Worker worker = new ThreadPoolWorker(this);


  private static class JobTask implements Runnable
  {
    private BJob job;
    private Context cx;

    public JobTask(BJob job, Context cx)
    {
      this.job = job;
      this.cx = cx;
    }

    @Override
    public void run()
    {
      if (job.getJobState() == BJobState.canceling)
      {
        job.complete(BJobState.canceled);
        return;
      }
      if (job.getJobState() == BJobState.canceled)
      {
        //do nothing.
        return;
      }

      try
      {
        job.setJobState(BJobState.running);

        job.doRun(cx);

        if (job.getJobState().isRunning())
          job.success();
      }
      catch (Throwable e)
      {
        job.failed(e);
      }
    }//end run()

  }


}
