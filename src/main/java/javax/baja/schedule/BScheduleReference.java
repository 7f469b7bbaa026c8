package javax.baja.schedule;

import javax.baja.naming.BOrd;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BScheduleReference stands in a schedule for another schedule,
 * which its ref names.
 */
public class BScheduleReference
  extends BAbstractSchedule
{

  /**
   * Slot for the <code>ref</code> property.
   */
  public static final Property ref = newProperty(0, BOrd.NULL, null);

  public BOrd getRef() { return (BOrd)get(ref); }
  public void setRef(BOrd v) { set(ref, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BScheduleReference.class);
}
