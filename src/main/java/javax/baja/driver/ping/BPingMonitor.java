package javax.baja.driver.ping;

import java.util.logging.Level;

import javax.baja.alarm.AlarmSupport;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmService;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BPingMonitor follows the pings of a network and its devices:
 * a failed ping raises the health alarm when alarmOnFailure is set,
 * and routes an offnormal alarm of the pingable to the alarm service
 * in the alarm class of its alarm source info; the next successful
 * one clears it and returns that alarm to normal; the status follows.
 */
public class BPingMonitor
  extends BStruct
{

  /**
   * Slot for the <code>alarmOnFailure</code> property.
   * Raise the health alarm when a ping fails?
   */
  public static final Property alarmOnFailure = newProperty(0, true, null);

  public boolean getAlarmOnFailure() { return getBoolean(alarmOnFailure); }
  public void setAlarmOnFailure(boolean v) { setBoolean(alarmOnFailure, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPingMonitor.class);

  /**
   * A ping of the pingable succeeded: clear its health alarm and
   * return its alarm to normal.
   */
  public void pingOk(BIPingable pingable)
  {
    BPingHealth health = pingable.getHealth();
    if (!health.getAlarm()) return;
    health.setAlarm(false);
    pingable.updateStatus();
    try
    {
      alarmSupport(pingable).toNormal();
    }
    catch (Exception e)
    {
      BAlarmService.logger.log(Level.WARNING, "Cannot return the ping alarm of " + pingable + " to normal", e);
    }
  }

  /**
   * A ping of the pingable failed: raise its health alarm and route
   * an offnormal alarm with the cause of the failure.
   */
  public void pingFail(BIPingable pingable)
  {
    BPingHealth health = pingable.getHealth();
    if (!getAlarmOnFailure() || health.getAlarm()) return;
    health.setAlarm(true);
    pingable.updateStatus();
    try
    {
      alarmSupport(pingable).newOffnormal(BFacets.make("msgText", health.getLastFailCause()));
    }
    catch (Exception e)
    {
      BAlarmService.logger.log(Level.WARNING, "Cannot route the ping alarm of " + pingable, e);
    }
  }

  /**
   * Acknowledge a health alarm of the pingable: true if it was one of
   * the pingable's alarms and is now acked.
   */
  public BBoolean alarmAck(BIPingable pingable, BAlarmRecord ackRequest)
  {
    try
    {
      return BBoolean.make(alarmSupport(pingable).ackAlarm(ackRequest));
    }
    catch (Exception e)
    {
      BAlarmService.logger.log(Level.WARNING, "Cannot ack the ping alarm of " + pingable, e);
      return BBoolean.FALSE;
    }
  }

  private static AlarmSupport alarmSupport(BIPingable pingable)
  {
    return new AlarmSupport(pingable, pingable.getAlarmSourceInfo().getAlarmClass());
  }
}
