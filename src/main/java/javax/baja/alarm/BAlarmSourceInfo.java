package javax.baja.alarm;

import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BAlarmSourceInfo holds how an alarm source reports its alarms.
 */
public class BAlarmSourceInfo
  extends BStruct
{
  /**
   * Slot for the <code>alarmClass</code> property.
   * The alarm class the source's alarms are routed to.
   */
  public static final Property alarmClass = newProperty(0, "defaultAlarmClass", null);

  public String getAlarmClass() { return getString(alarmClass); }
  public void setAlarmClass(String v) { setString(alarmClass, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAlarmSourceInfo.class);
}
