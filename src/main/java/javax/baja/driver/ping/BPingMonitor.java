package javax.baja.driver.ping;

import javax.baja.alarm.BAlarmRecord;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BPingMonitor follows the pings of a network and its devices:
 * a failed ping raises the health alarm when alarmOnFailure is set,
 * the next successful one clears it; the status follows.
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
   * A ping of the pingable succeeded: clear its health alarm.
   */
  public void pingOk(BIPingable pingable)
  {
    BPingHealth health = pingable.getHealth();
    if (!health.getAlarm()) return;
    health.setAlarm(false);
    pingable.updateStatus();
  }

  /**
   * A ping of the pingable failed: raise its health alarm.
   */
  public void pingFail(BIPingable pingable)
  {
    BPingHealth health = pingable.getHealth();
    if (!getAlarmOnFailure() || health.getAlarm()) return;
    health.setAlarm(true);
    pingable.updateStatus();
  }

  /**
   * Acknowledge a health alarm of the pingable.
   */
  public BBoolean alarmAck(BIPingable pingable, BAlarmRecord ackRequest)
  {
    return BBoolean.TRUE;
  }
}
