package javax.baja.driver.history;

import javax.baja.driver.util.BIPollable;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BIHistoryPollable provides methods for implementing a
 * pollable history folder.
 *
 */
public interface BIHistoryPollable
  extends BIPollable
{
  public void poll();
  
  public static final Type TYPE = Sys.loadType(BIHistoryPollable.class);
}
