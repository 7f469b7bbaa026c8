package javax.baja.control.trigger;

import javax.baja.sys.BRelTime;
import javax.baja.sys.BStruct;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BTriggerMode says when a BTimeTrigger fires.
 */
public abstract class BTriggerMode
  extends BStruct
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTriggerMode.class);

  /**
   * The time between two firings, or null if the mode never fires
   * by itself.
   */
  public abstract BRelTime getInterval();
}
