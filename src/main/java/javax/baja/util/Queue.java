package javax.baja.util;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Queue is a first-in first-out queue of Runnables that a worker
 * takes its work from.
 */
public class Queue
  implements Worker.ITodo
{
  public void enqueue(Runnable r)
  {
    items.add(r);
  }

  public Runnable todo(int timeout)
    throws InterruptedException
  {
    return items.poll(timeout, TimeUnit.MILLISECONDS);
  }

  final LinkedBlockingQueue<Runnable> items = new LinkedBlockingQueue<>();
}
