package javax.baja.alarm;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;

/**
 * BAlarmClass groups alarms that are routed alike: each alarm of the
 * class is fired on its alarm topic, to which recipients are linked.
 * Alarm classes are children of the alarm service, found by name.
 */
public class BAlarmClass
  extends BComponent
{
  /** Fired with each alarm record routed to this class. */
  public static final Topic alarm = newTopic(0, null);

  public void fireAlarm(BAlarmRecord record) { fire(alarm, record, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAlarmClass.class);
}
