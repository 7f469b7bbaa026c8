package javax.baja.alarm;

import javax.baja.sys.BBoolean;
import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BIAlarmSource is a component that raises alarms and is told when
 * one of them is acknowledged.
 */
public interface BIAlarmSource
  extends BInterface
{
  /**
   * Acknowledge the alarm; returns true when the source took it.
   */
  BBoolean ackAlarm(BAlarmRecord ackRequest);

  Type TYPE = Sys.loadType(BIAlarmSource.class);
}
