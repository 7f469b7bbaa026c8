package javax.baja.history;

import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BIHistory is a history kept in the history database.
 */
public interface BIHistory
  extends BInterface
{
  BHistoryId getId();

  BHistoryConfig getConfig();

  Type TYPE = Sys.loadType(BIHistory.class);
}
