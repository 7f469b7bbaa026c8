package javax.baja.driver.history;

import javax.baja.driver.util.BPollScheduler;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BHistoryPollScheduler polls the history folders of a network on
 * demand.
 */
public class BHistoryPollScheduler
  extends BPollScheduler
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHistoryPollScheduler.class);
}
