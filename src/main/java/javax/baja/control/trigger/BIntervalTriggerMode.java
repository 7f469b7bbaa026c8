/*
 * Trigger mode whose interval property, 15 minutes unless set, is the period BTimeTrigger uses to
 * schedule its periodic firing; make builds a mode with a given interval.
 */
package javax.baja.control.trigger;

import javax.baja.sys.BRelTime;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BIntervalTriggerMode fires every interval.
 */
public class BIntervalTriggerMode
  extends BTriggerMode
{

  /**
   * Slot for the <code>interval</code> property.
   */
  public static final Property interval = newProperty(0, BRelTime.makeMinutes(15), null);

  public BRelTime getInterval() { return (BRelTime)get(interval); }
  public void setInterval(BRelTime v) { set(interval, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIntervalTriggerMode.class);

  /**
   * A zero interval is stored as given, but BTimeTrigger schedules nothing for it, because it
   * needs more than 0 ms.
   */
  public static BIntervalTriggerMode make(BRelTime interval)
  {
    BIntervalTriggerMode mode = new BIntervalTriggerMode();
    mode.setInterval(interval);
    return mode;
  }
}
