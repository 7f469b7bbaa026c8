package javax.baja.util;

/**
 * Worker runs the Runnables that its ITodo hands out, on threads of
 * its own, from start until stop.
 */
public abstract class Worker
{
  /**
   * The source of a worker's work.
   */
  public interface ITodo
  {
    /**
     * The next work to run, waiting up to timeout milliseconds;
     * null if there is none yet.
     */
    Runnable todo(int timeout)
      throws InterruptedException;
  }

  public abstract void start(String name);

  public abstract void stop();
}
