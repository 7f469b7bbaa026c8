package javax.baja.alarm;

import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.Flags;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BAlarmRecipient receives the alarms of the alarm classes whose
 * alarm topic is linked to its routeAlarm action, and handles each
 * one it accepts.
 */
public abstract class BAlarmRecipient
  extends BComponent
{
  /** Route an alarm to this recipient. */
  public static final Action routeAlarm = newAction(Flags.SUMMARY, new BAlarmRecord(), null);

  public void routeAlarm(BAlarmRecord record) { invoke(routeAlarm, record, null); }

  public void doRouteAlarm(BAlarmRecord record)
  {
    if (accept(record))
      handleAlarm(record);
  }

  /**
   * Return true if this recipient is to handle the alarm: any alarm
   * here; subclasses narrow it.
   */
  public boolean accept(BAlarmRecord record)
  {
    return true;
  }

  /**
   * Handle an accepted alarm.
   */
  public abstract void handleAlarm(BAlarmRecord record);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAlarmRecipient.class);
}
