package javax.baja.alarm;

import java.io.IOException;

import javax.baja.sys.Cursor;
import javax.baja.util.BUuid;

/**
 * AlarmDbConnection reads and writes the records of an alarm database.
 */
public interface AlarmDbConnection
  extends AutoCloseable
{
  /**
   * The record of the given uuid, or null if there is none.
   */
  BAlarmRecord getRecord(BUuid uuid)
    throws IOException;

  /**
   * Add the record, or replace the one with its uuid.
   */
  void update(BAlarmRecord record)
    throws IOException;

  /**
   * Remove the record of the given uuid, if there is one.
   */
  void clearRecord(BUuid uuid)
    throws IOException;

  /**
   * The number of records.
   */
  int getRecordCount();

  /**
   * Walk the records in timestamp order.
   */
  Cursor<BAlarmRecord> scan();

  void close();
}
