package javax.baja.util;

import java.util.ArrayDeque;

/**
 * Queue is a first in first out queue of work shared between
 * threads; a Worker takes its items as todo.
 */
public class Queue
  implements Worker.ITodo
{
  /**
   * Add an item at the end.
   */
  public synchronized void enqueue(Object item)
  {
    items.addLast(item);
    notifyAll();
  }

  /**
   * Take the first item, waiting up to timeout millis; null if none.
   */
  public synchronized Object dequeue(int timeout)
    throws InterruptedException
  {
    long end = System.currentTimeMillis() + timeout;
    while (items.isEmpty())
    {
      long left = end - System.currentTimeMillis();
      if (left <= 0) return null;
      wait(left);
    }
    return items.removeFirst();
  }

  public synchronized int size() { return items.size(); }

  public Runnable todo(int timeout)
    throws InterruptedException
  {
    return (Runnable)dequeue(timeout);
  }

  final ArrayDeque<Object> items = new ArrayDeque<>();
}
