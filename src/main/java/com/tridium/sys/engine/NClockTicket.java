package com.tridium.sys.engine;

import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Clock;

/**
 * NClockTicket is an action scheduled by the engine.  A
 * negative nextUpdate is the negated ticks when it is due,
 * a positive one the time of day in millis; period is 0 for
 * a single shot.
 */
public class NClockTicket
  extends Clock.Ticket
{
  public NClockTicket(BComponent component, Action action, BValue arg)
  {
    this.component = component;
    this.action = action;
    this.arg = arg;
  }

  /**
   * Milliseconds until the ticket is due.
   */
  public long millisLeft()
  {
    return nextUpdate < 0 ? -nextUpdate - Clock.ticks() : nextUpdate - Clock.millis();
  }

  public void cancel()
  {
    canceled = true;
  }

  public boolean isExpired()
  {
    return canceled || (period == 0 && fired);
  }

  /**
   * Invoke the action and, for a periodic ticket, move it to
   * its next time.  Return true if it is due again.
   */
  boolean fire()
  {
    if (!component.isRunning()) { canceled = true; return false; }
    EngineUtil.doInvoke(component, action, arg, null);
    fired = true;
    if (period <= 0 || canceled) return false;
    if (nextUpdate < 0) nextUpdate = -(Clock.ticks() + period);
    else nextUpdate += period;
    return true;
  }

  public final BComponent component;
  public final Action action;
  public final BValue arg;
  public long nextUpdate;
  public long period;
  NClockTicket next;
  volatile boolean canceled;
  boolean fired;
}
