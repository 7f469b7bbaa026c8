package javax.baja.util;

import java.util.ArrayDeque;

/**
 * Queue is a synchronized first-in first-out queue of objects.
 */
public class Queue
{
  public synchronized void enqueue(Object obj)
  {
    list.addLast(obj);
  }

  /**
   * Remove and return the oldest object, or null if empty.
   */
  public synchronized Object dequeue()
  {
    return list.pollFirst();
  }

  public synchronized boolean isEmpty()
  {
    return list.isEmpty();
  }

  public synchronized int size()
  {
    return list.size();
  }

  public synchronized void clear()
  {
    list.clear();
  }

  private final ArrayDeque<Object> list = new ArrayDeque<>();
}
