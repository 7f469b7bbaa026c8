/*
 * Runs posted Runnables on one Worker fed by a CoalesceQueue; getWorker creates both on first
 * call. postAsync rejects work until that has happened and the component is running.
 */
package com.tridium.driver.file.history;

import javax.baja.sys.NotRunningException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BWorker;
import javax.baja.util.CoalesceQueue;
import javax.baja.util.IFuture;
import javax.baja.util.Worker;

/**
 * FileHistoryWorker runs posted work on a coalescing queue.
 *
 */
public class BFileHistoryWorker
  extends BWorker
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFileHistoryWorker.class);


  /**
   * Returns null rather than a future, so callers cannot wait on the posted work.
   */
  public IFuture postAsync(Runnable r)
  {
    if (!isRunning() || (queue == null))
    {
      throw new NotRunningException();
    }

    queue.enqueue(r);

    return null;
  }

  public Worker getWorker()
  {
    if (worker == null)
    {
      // The queue is set together with the worker, so postAsync finds it only after getWorker has
      // run.
      queue  = new CoalesceQueue(1000);
      worker = new Worker(queue);
    }
    return worker;
  }

  protected String getWorkerThreadName()
  {
    // The parent component's name tells worker threads apart.
    return "FileHistoryWorker:" + getParent().getName();
  }

  CoalesceQueue queue;
  Worker worker;

}
