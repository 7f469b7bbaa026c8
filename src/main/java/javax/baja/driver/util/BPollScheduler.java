package javax.baja.driver.util;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BPollScheduler is the base class of the components which poll a
 * driver's pollables.
 */
public abstract class BPollScheduler
  extends BComponent
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPollScheduler.class);
}
