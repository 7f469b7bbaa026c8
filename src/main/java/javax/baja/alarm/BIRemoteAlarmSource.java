package javax.baja.alarm;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BIRemoteAlarmSource is an alarm source whose alarms come from
 * another station or device, and which passes acknowledgements on
 * to it.
 */
public interface BIRemoteAlarmSource
  extends BIAlarmSource
{
  Type TYPE = Sys.loadType(BIRemoteAlarmSource.class);
}
