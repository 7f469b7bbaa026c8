package javax.baja.alarm;

import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BIRemoteAlarmRecipient is a recipient which routes alarms on to
 * another station or device.
 */
public interface BIRemoteAlarmRecipient
  extends BInterface
{
  /**
   * Route the alarm on.
   */
  void routeAlarm(BAlarmRecord alarmRecord);

  Type TYPE = Sys.loadType(BIRemoteAlarmRecipient.class);
}
