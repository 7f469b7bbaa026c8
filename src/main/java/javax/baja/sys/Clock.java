package javax.baja.sys;

import com.tridium.sys.Nre;

/**
 * Clock gives the time and schedules timed actions on
 * running components.
 */
public final class Clock
{
  private Clock() {}

  /**
   * Milliseconds of a monotonic clock, not the time of day.
   */
  public static long ticks()
  {
    return System.nanoTime() / 1000000L;
  }

  /**
   * Nanoseconds of a monotonic clock.
   */
  public static long nanoTicks()
  {
    return System.nanoTime();
  }

  /**
   * The time of day in milliseconds since the epoch.
   */
  public static long millis()
  {
    return System.currentTimeMillis();
  }

  /**
   * The time of day.
   */
  public static BAbsTime time()
  {
    return BAbsTime.now();
  }

  /**
   * Invoke the action once after the time.
   */
  public static Ticket schedule(BComponent comp, BRelTime time, Action action, BValue arg)
  {
    return Nre.getEngineManager().schedule(comp, time, action, arg);
  }

  /**
   * Invoke the action once at the time.
   */
  public static Ticket schedule(BComponent comp, BAbsTime time, Action action, BValue arg)
  {
    return Nre.getEngineManager().schedule(comp, time, action, arg);
  }

  /**
   * Invoke the action every period.
   */
  public static Ticket schedulePeriodically(BComponent comp, BRelTime period, Action action, BValue arg)
  {
    return Nre.getEngineManager().schedulePeriodically(comp, period, action, arg);
  }

  /**
   * Invoke the action every period from the start time.
   */
  public static Ticket schedulePeriodically(BComponent comp, BAbsTime start, BRelTime period, Action action, BValue arg)
  {
    return Nre.getEngineManager().schedulePeriodically(comp, start, period, action, arg);
  }

  /**
   * Ticket is a scheduled action; cancel it to stop it.
   */
  public abstract static class Ticket
  {
    public abstract void cancel();

    public abstract boolean isExpired();
  }

  /**
   * A ticket which has already expired.
   */
  public static final Ticket expiredTicket = new Ticket()
  {
    public void cancel() {}
    public boolean isExpired() { return true; }
  };
}
