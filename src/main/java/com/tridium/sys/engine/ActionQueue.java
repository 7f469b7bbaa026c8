package com.tridium.sys.engine;

import java.util.Iterator;
import java.util.NoSuchElementException;

import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;

/**
 * ActionQueue holds the actions posted to run on the engine
 * thread, in the order they were posted.  The caller locks it.
 */
public class ActionQueue
{
  /**
   * Add an action to the end of the queue.
   */
  public void enqueue(BComponent component, Action action, BValue arg)
  {
    Entry e = new Entry(component, action, arg);
    if (tail == null) head = e; else tail.next = e;
    tail = e;
    if (++size > peak) peak = size;
  }

  /**
   * Take the whole list and leave the queue empty.
   */
  public Entry reset()
  {
    Entry list = head;
    head = tail = null;
    size = 0;
    return list;
  }

  public int size() { return size; }

  public int peak() { return peak; }

  public Iterator<Entry> iterator()
  {
    return new Iterator<Entry>()
    {
      public boolean hasNext() { return cur != null; }
      public Entry next()
      {
        if (cur == null) throw new NoSuchElementException();
        Entry e = cur;
        cur = cur.next;
        return e;
      }
      Entry cur = head;
    };
  }

  /**
   * Entry is one posted action.
   */
  public static class Entry
  {
    Entry(BComponent component, Action action, BValue arg)
    {
      this.component = component;
      this.action = action;
      this.arg = arg;
    }

    public final BComponent component;
    public final Action action;
    public final BValue arg;
    public Entry next;
  }

  private Entry head;
  private Entry tail;
  private int size;
  private int peak;
}
