package javax.baja.history.db;

import javax.baja.history.BHistoryConfig;
import javax.baja.history.BIHistory;
import javax.baja.history.HistorySpaceConnection;
import javax.baja.sys.BAbsTime;

/**
 * HistoryDatabaseConnection is a connection to the local history
 * database, which can also change a history's config and tell its
 * last record's time.
 */
public interface HistoryDatabaseConnection
  extends HistorySpaceConnection
{
  /**
   * Replace the config of the history of the config's id.
   */
  void reconfigureHistory(BHistoryConfig config);

  /**
   * The timestamp of the history's last record, or null if it has none.
   */
  BAbsTime getLastTimestamp(BIHistory history);
}
