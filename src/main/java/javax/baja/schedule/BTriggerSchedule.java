package javax.baja.schedule;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BTriggerSchedule is a schedule of trigger times.
 */
public class BTriggerSchedule
  extends BAbstractSchedule
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTriggerSchedule.class);
}
