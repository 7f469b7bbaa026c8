package javax.baja.util;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Queue is a synchronized first-in first-out queue of objects; a
 * worker takes its Runnables from it.
 */
public class Queue
  implements Worker.ITodo
{
  /**
   * Add the object and wake the threads waiting on this queue.
   */
  public synchronized void enqueue(Object obj)
  {
    list.add(obj);
    notifyAll();
  }

  /**
   * Remove and return the oldest object, or null if empty.
   */
  public Object dequeue()
  {
    return list.poll();
  }

  /**
   * Remove and return the oldest Runnable, waiting up to the timeout
   * in milliseconds; null if none came.
   */
  public Runnable todo(int timeout)
    throws InterruptedException
  {
    return (Runnable)list.poll(timeout, TimeUnit.MILLISECONDS);
  }

  public boolean isEmpty()
  {
    return list.isEmpty();
  }

  public int size()
  {
    return list.size();
  }

  public void clear()
  {
    list.clear();
  }

  final LinkedBlockingQueue<Object> list = new LinkedBlockingQueue<>();
}
