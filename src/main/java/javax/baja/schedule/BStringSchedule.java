package javax.baja.schedule;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BStringSchedule is a schedule of string values.
 */
public class BStringSchedule
  extends BAbstractSchedule
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStringSchedule.class);
}
