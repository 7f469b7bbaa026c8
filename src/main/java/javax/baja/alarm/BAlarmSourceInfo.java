package javax.baja.alarm;

import javax.baja.sys.BStruct;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BAlarmSourceInfo holds how an alarm source reports its alarms.
 */
public class BAlarmSourceInfo
  extends BStruct
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAlarmSourceInfo.class);
}
