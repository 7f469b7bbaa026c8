package javax.baja.control.trigger;

import javax.baja.sys.BRelTime;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BManualTriggerMode never fires by itself: the trigger fires only
 * when asked to.
 */
public class BManualTriggerMode
  extends BTriggerMode
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BManualTriggerMode.class);

  public static BManualTriggerMode make()
  {
    return new BManualTriggerMode();
  }

  public BRelTime getInterval() { return null; }
}
