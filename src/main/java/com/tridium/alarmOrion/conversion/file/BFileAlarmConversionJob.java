/*
 * Copies the records of a newly opened file alarm database into the Orion alarm database. Each
 * copy can get a new last-update time, a rewritten alarm class and a customized sourceName facet,
 * depending on the conversion settings. run opens an Orion connection and its session, then the
 * file database with its own connection and a second Orion connection. It walks a cursor over the
 * file records until the cursor ends or doCancel clears running. After each write it waits while
 * the service queue holds more than 250 entries.
 */
package com.tridium.alarmOrion.conversion.file;

import com.tridium.alarm.BTextOp;
import com.tridium.alarm.db.file.BFileAlarmDatabase;
import com.tridium.alarmOrion.conversion.BAlarmConversion;
import com.tridium.alarmOrion.conversion.BAlarmConversionJob;
import com.tridium.orion.OrionSession;

import java.io.IOException;

import javax.baja.alarm.AlarmDbConnection;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarmOrion.BOrionAlarmDatabase;
import javax.baja.alarmOrion.BOrionAlarmService;
import javax.baja.alarmOrion.OrionAlarmDbConnection;
import javax.baja.naming.SlotPath;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BFacets;
import javax.baja.sys.BString;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Cursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BUuid;
import javax.baja.util.Queue;

/**
 * BFileAlarmConversionJob converts the records of the file alarm database into the orion alarm database.
 *
 */
public class BFileAlarmConversionJob
  extends BAlarmConversionJob
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFileAlarmConversionJob.class);

  /**
   * Default constructor required for reflection
   */
  public BFileAlarmConversionJob() {}

  /**
   * Constructor initialized with conversion info.
   */
  public BFileAlarmConversionJob(BAlarmConversion conv)
  {
    // run reads its last-update, alarm class and source name settings from this object.
    this.conversion = conv;
  }
  
  @Override
  public void run(Context cx)
  {
    BOrionAlarmService service = (BOrionAlarmService)Sys.getService(BOrionAlarmService.TYPE);
    BOrionAlarmDatabase orionAlarmDb = (BOrionAlarmDatabase)service.getAlarmDb();

    try (OrionAlarmDbConnection conn = (OrionAlarmDbConnection)orionAlarmDb.getDbConnection(cx))
    {
      OrionSession session = conn.getOrionSession();
      // Queue taken from the service; its size decides how long the loop waits after each write.
      Queue queue = (Queue)service.fw(601);

      log().start("Conversion started");
      // Counters and the flag are reset so a rerun starts from zero and is not stopped by an
      // earlier cancel.
      recordsConverted = recordsFailed = 0;
      running = true;

      try
      {
        // A fresh file database instance is opened here and closed in the finally below, even when
        // reading fails.
        BFileAlarmDatabase fileAlarmDb = new BFileAlarmDatabase();

        try
        {
          fileAlarmDb.open();

          try (AlarmDbConnection fileConn = fileAlarmDb.getDbConnection(cx))
          {
            // Records are written through this second Orion connection, while conn only supplies
            // the session that is closed at the end.
            try (AlarmDbConnection dbConn = orionAlarmDb.getDbConnection(cx))
            {
              this.recordsTotal = fileConn.getRecordCount();

              try (Cursor<BAlarmRecord> cursor = fileConn.scan())
              {
                // running is checked after cursor.next(), so a cancel stops before the record just
                // advanced to is copied.
                while (cursor.next() && running)
                {
                  // The changes below act on this new record, not on the object returned by the
                  // cursor.
                  BAlarmRecord alarmRecord = new BAlarmRecord(BUuid.DEFAULT);
                  alarmRecord.copyFrom(cursor.get());
                  if (conversion.getChangeLastUpdated())
                  {
                    alarmRecord.setLastUpdate(Clock.time());
                  }

                  String alarmClassArray = conversion.getAlarmClass();
                  // A null or empty template keeps the class as it is. Otherwise %alarmClass% in
                  // the template is replaced by the unescaped original class and the result is
                  // escaped, so template Old%alarmClass% with class Default gives OldDefault.
                  if (alarmClassArray != null && !alarmClassArray.equals(""))
                  {
                    alarmRecord.setAlarmClass(
                        SlotPath.escape(TextUtil.replace(alarmClassArray, "%alarmClass%",
                            SlotPath.unescape(alarmRecord.getAlarmClass()))));
                  }

                  BString sourceName = (BString)alarmRecord.getAlarmData().get("sourceName");
                  // A record with a sourceName facet gets it customized. A record without one
                  // gains the facet only when the operation is replace, customized from an empty
                  // string.
                  if (sourceName != null)
                  {
                    String newName = conversion.getSourceName().customize(sourceName.toString());
                    alarmRecord.setAlarmData(BFacets.make(alarmRecord.getAlarmData(), "sourceName", BString.make(newName)));
                  }
                  else if (conversion.getSourceName().getOp() == BTextOp.replace)
                  {
                    String newName = conversion.getSourceName().customize("");
                    alarmRecord.setAlarmData(BFacets.make(alarmRecord.getAlarmData(), "sourceName", BString.make(newName)));
                  }

                  // progress() runs before the write, so it is called for every record taken from
                  // the cursor, even one whose write throws.
                  progress();
                  dbConn.update(alarmRecord);

                  // throttle while the alarm worker queue is backed up
                  try
                  {
                    // Polls once a second until the queue holds 250 or fewer entries; an interrupt
                    // ends the wait, and the record still counts as converted.
                    while (queue.size() > 250)
                    {
                      Thread.sleep(1000);
                    }
                  }
                  catch (InterruptedException ex) {}

                  recordsConverted++;
                }
              }
            }
          }
        }
        finally
        {
          fileAlarmDb.close();
        }
      }
      catch (IOException ex)
      {
        // An IOException from opening, counting, scanning or writing ends the job as failed; the
        // session is closed either way.
        failed(ex);
      }
      finally
      {
        session.close();
      }
    }
  }

  @Override
  public void doCancel(Context cx)
  {
    running = false;
  }

  /**
   * Cleared by doCancel and read by the copy loop; volatile, so a cancel made from another thread
   * is seen by the loop.
   */
  private volatile boolean running = true;
  private BAlarmConversion conversion;
}
