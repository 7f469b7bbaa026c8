package javax.baja.util;

/**
 * Worker is a thread which runs the work its todo source gives it,
 * one item at a time, until stopped.
 */
public class Worker
  implements Runnable
{
  /**
   * The source of a worker's work.
   */
  public interface ITodo
  {
    /**
     * The next work, waiting up to timeout millis; null if none.
     */
    Runnable todo(int timeout)
      throws InterruptedException;
  }

  public Worker(ITodo todo)
  {
    this.todo = todo;
  }

  /**
   * For a subclass which runs its work itself.
   */
  protected Worker()
  {
    this.todo = null;
  }

  /**
   * Start the thread of the given name.
   */
  public synchronized void start(String name)
  {
    if (thread != null) return;
    thread = new Thread(this, name);
    thread.setDaemon(true);
    thread.start();
  }

  /**
   * Stop the thread after the work it is running.
   */
  public synchronized void stop()
  {
    if (thread == null) return;
    thread.interrupt();
    thread = null;
  }

  public boolean isRunning() { return thread != null; }

  public void run()
  {
    Thread me = Thread.currentThread();
    while (thread == me)
    {
      Runnable r;
      try { r = todo.todo(1000); }
      catch (InterruptedException e) { break; }
      if (r == null) continue;
      try { r.run(); }
      catch (Throwable e) { e.printStackTrace(); }
    }
  }

  private final ITodo todo;
  private volatile Thread thread;
}
