package javax.baja.schedule;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BCalendarSchedule is a schedule of special days.
 */
public class BCalendarSchedule
  extends BAbstractSchedule
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCalendarSchedule.class);
}
