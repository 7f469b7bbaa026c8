package javax.baja.history;

import javax.baja.collection.BITable;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.Cursor;

/**
 * HistorySpaceConnection is an open connection to the history
 * database: it creates, finds, reads, writes and removes histories
 * and their records.  Close it when done.
 */
public interface HistorySpaceConnection
  extends AutoCloseable
{
  boolean exists(BHistoryId id);

  /** The history of the id, or null. */
  BIHistory getHistory(BHistoryId id);

  BIHistory createHistory(BHistoryConfig config);

  void deleteHistory(BHistoryId id);

  /** Add a record after the history's last. */
  void append(BIHistory history, BHistoryRecord record);

  /** Replace the record of the same timestamp. */
  void update(BIHistory history, BHistoryRecord record);

  /** All records, oldest first. */
  Cursor<BHistoryRecord> scan(BIHistory history);

  /** The records from start to end, both included. */
  BITable<BHistoryRecord> timeQuery(BIHistory history, BAbsTime start, BAbsTime end);

  /** Remove the records older than the time. */
  void clearOldRecords(BHistoryId id, BAbsTime before);

  void clearAllRecords(BHistoryId id);

  void close();
}
