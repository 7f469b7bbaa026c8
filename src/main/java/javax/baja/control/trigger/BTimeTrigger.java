package javax.baja.control.trigger;

import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;

/**
 * BTimeTrigger fires its fireTrigger topic when its trigger mode
 * says, or when its fire action is invoked, and records the time.
 */
public class BTimeTrigger
  extends BComponent
{

  /**
   * Slot for the <code>triggerMode</code> property.
   */
  public static final Property triggerMode = newProperty(0, new BManualTriggerMode(), null);

  public BTriggerMode getTriggerMode() { return (BTriggerMode)get(triggerMode); }
  public void setTriggerMode(BTriggerMode v) { set(triggerMode, v, null); }

  /**
   * Slot for the <code>lastTrigger</code> property.
   */
  public static final Property lastTrigger = newProperty(Flags.READONLY | Flags.TRANSIENT, BAbsTime.NULL, null);

  public BAbsTime getLastTrigger() { return (BAbsTime)get(lastTrigger); }

  /**
   * Slot for the <code>fire</code> action: fire the trigger now.
   */
  public static final Action fire = newAction(Flags.HIDDEN, null);

  public void fire() { invoke(fire, null, null); }

  /**
   * Slot for the <code>fireTrigger</code> topic.
   */
  public static final Topic fireTrigger = newTopic(0, null);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTimeTrigger.class);

  public BTimeTrigger()
  {
  }

  public BTimeTrigger(BTriggerMode mode)
  {
    setTriggerMode(mode);
  }

  public void doFire()
  {
    set(lastTrigger, Clock.time(), null);
    fire(fireTrigger, null, null);
  }

  public void started()
    throws Exception
  {
    super.started();
    schedule();
  }

  public void stopped()
    throws Exception
  {
    super.stopped();
    if (ticket != null) ticket.cancel();
    ticket = null;
  }

  public void changed(Property p, Context cx)
  {
    super.changed(p, cx);
    if (p == triggerMode && isRunning()) schedule();
  }

  private void schedule()
  {
    if (ticket != null) ticket.cancel();
    ticket = null;
    BRelTime interval = getTriggerMode().getInterval();
    if (interval != null && interval.getMillis() > 0)
      ticket = Clock.schedulePeriodically(this, interval, fire, null);
  }

  private Clock.Ticket ticket;
}
