package javax.baja.schedule;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BNumericSchedule is a schedule of numeric values.
 */
public class BNumericSchedule
  extends BAbstractSchedule
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNumericSchedule.class);
}
