package javax.baja.alarm;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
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

  /** Statistics of the alarms of the class, kept by the alarm database. */
  public static final Property unackedAlarmCount = newProperty(Flags.READONLY | Flags.TRANSIENT, 0, null);
  public int getUnackedAlarmCount() { return getInt(unackedAlarmCount); }
  public void setUnackedAlarmCount(int v) { setInt(unackedAlarmCount, v, null); }

  public static final Property openAlarmCount = newProperty(Flags.READONLY | Flags.TRANSIENT, 0, null);
  public int getOpenAlarmCount() { return getInt(openAlarmCount); }
  public void setOpenAlarmCount(int v) { setInt(openAlarmCount, v, null); }

  public static final Property inAlarmCount = newProperty(Flags.READONLY | Flags.TRANSIENT, 0, null);
  public int getInAlarmCount() { return getInt(inAlarmCount); }
  public void setInAlarmCount(int v) { setInt(inAlarmCount, v, null); }

  public static final Property totalAlarmCount = newProperty(Flags.READONLY | Flags.TRANSIENT, 0, null);
  public int getTotalAlarmCount() { return getInt(totalAlarmCount); }
  public void setTotalAlarmCount(int v) { setInt(totalAlarmCount, v, null); }

  public static final Property timeOfLastAlarm = newProperty(Flags.READONLY | Flags.TRANSIENT, BAbsTime.NULL, null);
  public BAbsTime getTimeOfLastAlarm() { return (BAbsTime)get(timeOfLastAlarm); }
  public void setTimeOfLastAlarm(BAbsTime v) { set(timeOfLastAlarm, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAlarmClass.class);
}
