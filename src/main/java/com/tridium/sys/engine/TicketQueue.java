package com.tridium.sys.engine;

import javax.baja.spy.SpyWriter;
import javax.baja.sys.Clock;

/**
 * TicketQueue is a list of clock tickets sorted by how soon they
 * are due.  The engine checks it each scan; a check looks at the
 * tickets no more often than every resolution milliseconds, and
 * at least every horizon milliseconds.
 */
public class TicketQueue
{
  public TicketQueue(long resolution, long horizon)
  {
    this.resolution = resolution;
    this.horizon = horizon;
  }

  /**
   * Add a ticket in due order.
   */
  public synchronized void enqueue(NClockTicket ticket)
  {
    long left = ticket.millisLeft();
    NClockTicket prev = null, cur = head;
    while (cur != null && cur.millisLeft() <= left) { prev = cur; cur = cur.next; }
    ticket.next = cur;
    if (prev == null) head = ticket; else prev.next = ticket;
    if (++size > peak) peak = size;
    nextCheck = Math.min(nextCheck, Clock.ticks() + Math.max(resolution, Math.min(left, horizon)));
  }

  /**
   * Fire the tickets which are due.
   */
  public void check()
  {
    long now = Clock.ticks();
    if (now < nextCheck) return;
    NClockTicket due = null;
    synchronized (this)
    {
      while (head != null && (head.canceled || head.millisLeft() <= 0))
      {
        NClockTicket t = head;
        head = t.next;
        size--;
        if (t.canceled) continue;
        t.next = due;
        due = t;
      }
      long left = head == null ? horizon : head.millisLeft();
      nextCheck = now + Math.max(resolution, Math.min(left, horizon));
    }
    while (due != null)
    {
      NClockTicket t = due;
      due = t.next;
      t.next = null;
      if (t.fire()) com.tridium.sys.Nre.getEngineManager().enqueueTicket(t);
    }
  }

  /**
   * Write a line of the engine spy summary: the queue's size and
   * peak, linked to its page.
   */
  public synchronized void writeSummary(SpyWriter out, String name)
  {
    out.prop("<a href='" + out.href(name) + "'>" + name + "</a>", size + " (Peak " + peak + ")");
  }

  final long resolution;
  final long horizon;
  NClockTicket head;
  int size;
  int peak;
  private long nextCheck;
}
