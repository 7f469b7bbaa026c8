package javax.baja.util;

/**
 * CoalesceQueue is a bounded Queue which drops an item equal to one
 * already waiting.
 */
public class CoalesceQueue
  extends Queue
{
  public CoalesceQueue(int maxSize)
  {
    this.maxSize = maxSize;
  }

  public synchronized void enqueue(Object item)
  {
    if (list.contains(item)) return;
    if (list.size() >= maxSize) throw new IllegalStateException("Queue full: " + maxSize);
    super.enqueue(item);
  }

  private final int maxSize;
}
