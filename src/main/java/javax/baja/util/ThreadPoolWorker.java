/*
 * Runs Runnables from an ITodo on maxThreads daemon threads. start() spawns one polling loop per
 * thread, and stop() clears the running flag and interrupts the loops.
 */
package javax.baja.util;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * ThreadPoolWorker runs its todo's work on up to maxThreads threads
 * at once.
 */
public class ThreadPoolWorker
  extends Worker
{
  public ThreadPoolWorker(ITodo todo)
  {
    this.todo = todo;
  }

  public void setMaxThreads(int maxThreads)
  {
    // Values below one become one, so 0 or -3 gives a single thread. A change takes effect only at
    // the next start().
    this.maxThreads = Math.max(1, maxThreads);
  }

  public synchronized void start(String name)
  {
    if (running) return;
    running = true;
    for (int i=0; i<maxThreads; ++i)
    {
      Thread t = new Thread(this::loop, name + ":" + i);
      t.setDaemon(true);
      threads.add(t);
      t.start();
    }
  }

  public synchronized void stop()
  {
    running = false;
    for (Thread t : threads) t.interrupt();
    threads.clear();
  }

  private void loop()
  {
    while (running)
    {
      try
      {
        // The one-second poll timeout lets each loop recheck running. A thrown task error is
        // logged, and the thread keeps going.
        Runnable r = todo.todo(1000);
        if (r != null) r.run();
      }
      catch (InterruptedException e)
      {
        return;
      }
      catch (Throwable e)
      {
        Logger.getLogger("sys.worker").log(Level.SEVERE, "Worker task failed", e);
      }
    }
  }

  private final ITodo todo;
  private int maxThreads = 1;
  private volatile boolean running;
  private final List<Thread> threads = new ArrayList<>();
}
