/*
 * Rebuilds alarm records from the AlarmRecord table, read through the Orion alarm database's
 * session, and writes them through a second connection to the same Orion database. run first
 * counts the table's rows and ends the job as failed when no count row comes back or counting
 * throws. It then selects every row with a temporary type describing the table's fourteen columns.
 * Each row's text columns are parsed into alarm record values, with time columns going through
 * parseTime. The conversion's last-update, alarm class and source name rewrites are applied before
 * each write, followed by a wait on the service queue. doCancel clears running to stop the loop.
 */
package com.tridium.alarmOrion.conversion.rdb;

import com.tridium.alarm.BTextOp;
import com.tridium.alarmOrion.conversion.BAlarmConversion;
import com.tridium.alarmOrion.conversion.BAlarmConversionJob;
import com.tridium.orion.BIOrionObject;
import com.tridium.orion.OrionCursor;
import com.tridium.orion.OrionSession;
import com.tridium.orion.priv.model.BDynamicOrionObject;
import com.tridium.orion.priv.model.DynamicOrionProperty;
import com.tridium.orion.priv.model.DynamicOrionType;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import javax.baja.alarm.AlarmDbConnection;
import javax.baja.alarm.BAckState;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BSourceState;
import javax.baja.alarmOrion.BOrionAlarmDatabase;
import javax.baja.alarmOrion.BOrionAlarmService;
import javax.baja.alarmOrion.OrionAlarmDbConnection;
import javax.baja.job.JobLogItem;
import javax.baja.naming.BOrdList;
import javax.baja.naming.SlotPath;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BString;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BUuid;
import javax.baja.util.Queue;

/**
 * The job that executes the AlarmRecord data conversion from an RDB data source.
 *
 */
public class BRdbAlarmConversionJob
  extends BAlarmConversionJob
{
  /*
  AlarmRecord table schema
   */
  private static final Property timestamp = new DynamicOrionProperty("TIMESTAMP", BString.TYPE, BString.DEFAULT, BFacets.DEFAULT, 0);
  private static final Property uuid = new DynamicOrionProperty("UUID", BString.TYPE, BString.DEFAULT, BFacets.DEFAULT, 0);
  private static final Property sourceState = new DynamicOrionProperty("SOURCESTATE", BString.TYPE, BString.DEFAULT, BFacets.DEFAULT, 0);
  private static final Property ackState = new DynamicOrionProperty("ACKSTATE", BString.TYPE, BString.DEFAULT, BFacets.DEFAULT, 0);
  /**
   * ACKREQUIRED and PRIORITY are the only non-string columns; run casts their values straight to
   * BBoolean and BInteger.
   */
  private static final Property ackRequired = new DynamicOrionProperty("ACKREQUIRED", BBoolean.TYPE, BBoolean.DEFAULT, BFacets.DEFAULT, 0);
  private static final Property source = new DynamicOrionProperty("SOURCE", BString.TYPE, BString.DEFAULT, BFacets.DEFAULT, 0);
  private static final Property alarmClass = new DynamicOrionProperty("ALARMCLASS", BString.TYPE, BString.DEFAULT, BFacets.DEFAULT, 0);
  private static final Property priority = new DynamicOrionProperty("PRIORITY", BInteger.TYPE, BInteger.DEFAULT, BFacets.DEFAULT, 0);
  private static final Property normalTime = new DynamicOrionProperty("NORMALTIME", BString.TYPE, BString.DEFAULT, BFacets.DEFAULT, 0);
  private static final Property ackTime = new DynamicOrionProperty("ACKTIME", BString.TYPE, BString.DEFAULT, BFacets.DEFAULT, 0);
  private static final Property user = new DynamicOrionProperty("USER", BString.TYPE, BString.DEFAULT, BFacets.DEFAULT, 0);
  private static final Property alarmData = new DynamicOrionProperty("ALARMDATA", BString.TYPE, BString.DEFAULT, BFacets.DEFAULT, 0);
  private static final Property alarmTransition = new DynamicOrionProperty("ALARMTRANSITION", BString.TYPE, BString.DEFAULT, BFacets.DEFAULT, 0);
  private static final Property lastUpdate = new DynamicOrionProperty("LASTUPDATE", BString.TYPE, BString.DEFAULT, BFacets.DEFAULT, 0);
  /**
   * Temporary type listing all fourteen columns; the SELECT * query uses it, so each row comes
   * back as a dynamic object whose values are looked up by these properties.
   */
  private static final DynamicOrionType dynamicOrionType = DynamicOrionType.makeTemporary(new Property[]
      {
          timestamp,
          uuid,
          sourceState,
          ackState,
          ackRequired,
          source,
          alarmClass,
          priority,
          normalTime,
          ackTime,
          user,
          alarmData,
          alarmTransition,
          lastUpdate
      });


  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BRdbAlarmConversionJob.class);


  /**
   * Default constructor required for reflection
   */
  public BRdbAlarmConversionJob() {}

  /**
   * Constructor initialized with conversion info.
   */
  public BRdbAlarmConversionJob(BAlarmConversion conv)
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
      Queue queue = (Queue) service.fw(601);

      log().start("Conversion started");
      recordsConverted = recordsFailed = 0;
      // Counters and the flag are reset so a rerun starts from zero and is not stopped by an
      // earlier cancel.
      running = true;

      try
      {
        // Records are written through this second connection, while rows are read through the
        // session from conn.
        try (AlarmDbConnection rdbConn = orionAlarmDb.getDbConnection(cx))
        {
          try
          {
            // One-column temporary type, so the aliased count result can be read back as
            // recordCount.
            DynamicOrionType countType = DynamicOrionType.makeTemporary(
                new Property[] {
                    new DynamicOrionProperty("recordCount", BInteger.TYPE, BInteger.DEFAULT, BFacets.DEFAULT, 0)
                });

            try (OrionCursor countCursor = session.select(countType, "SELECT count(1) AS recordCount FROM AlarmRecord"))
            {
              // An empty count result fails the job with all counters zeroed; the return still
              // runs the outer finally that closes the session.
              if (!countCursor.next())
              {
                recordsConverted = recordsFailed = recordsTotal = 0;
                failed(new BajaRuntimeException("No data found to convert."));
                return;
              }

              BIOrionObject obj = (BIOrionObject) countCursor.get();
              // The total is stored before the scan and logged as an integer, so a count of 42
              // logs "Discovered 42 records for conversion".
              this.recordsTotal = ((BInteger) obj.get("recordCount")).getDouble();
              log().message("Discovered " + (int) recordsTotal + " records for conversion");
            }
          }
          catch (Exception ex)
          {
            // Any exception while counting, such as a failed select or an unexpected value type,
            // ends the job the same way.
            recordsConverted = recordsFailed = recordsTotal = 0;
            failed(new BajaRuntimeException("Unable to count rdb alarm records.", ex));
            return;
          }

          // One formatter is built per run and shared by every time column. It reads only the part
          // with seconds precision, in the JVM's default time zone, and parseTime adds the
          // milliseconds.
          DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

          try (OrionCursor cursor = session.select(dynamicOrionType, "SELECT * FROM AlarmRecord"))
          {
            // running is checked after cursor.next(), so a cancel stops before the row just
            // advanced to is converted.
            while (cursor.next() && running)
            {
              BAlarmRecord alarmRecord = new BAlarmRecord(BUuid.DEFAULT);
              BDynamicOrionObject dbRec = (BDynamicOrionObject) cursor.get();
              // progress() comes before parsing, so rows that fail still count toward progress.
              progress();
              try
              {
                // Time text without a fractional part is rejected by parseTime, and the row is
                // then logged and counted as failed.
                alarmRecord.setTimestamp(BAbsTime.make(parseTime(formatter, dbRec.get(timestamp).toString())));
                alarmRecord.setUuid(BUuid.make(dbRec.get(uuid).toString()));
                alarmRecord.setSourceState(BSourceState.make(dbRec.get(sourceState).toString()));
                alarmRecord.setAckState(BAckState.make(dbRec.get(ackState).toString()));
                // A value that is not a BBoolean here, or not a BInteger for PRIORITY, throws
                // ClassCastException; the catches below do not handle it, so it leaves run.
                alarmRecord.setAckRequired(((BBoolean) dbRec.get(ackRequired)).getBoolean());
                alarmRecord.setSource(BOrdList.make(dbRec.get(source).toString()));
                alarmRecord.setAlarmClass(dbRec.get(alarmClass).toString());
                alarmRecord.setPriority(((BInteger) dbRec.get(priority)).getInt());
                alarmRecord.setNormalTime(BAbsTime.make(parseTime(formatter, dbRec.get(normalTime).toString())));
                alarmRecord.setAckTime(BAbsTime.make(parseTime(formatter, dbRec.get(ackTime).toString())));
                alarmRecord.setUser(dbRec.get(user).toString());
                alarmRecord.setAlarmData(BFacets.make(dbRec.get(alarmData).toString()));
                alarmRecord.setAlarmTransition(BSourceState.make(dbRec.get(alarmTransition).toString()));
                // With changeLastUpdated set, the LASTUPDATE column is not parsed at all, so a
                // malformed value there does not fail the row.
                if (conversion.getChangeLastUpdated())
                {
                  alarmRecord.setLastUpdate(Clock.time());
                }
                else
                {
                  alarmRecord.setLastUpdate(BAbsTime.make(parseTime(formatter, dbRec.get(lastUpdate).toString())));
                }

                String alarmClassArray = conversion.getAlarmClass();
                // A null or empty template keeps the class as it is. Otherwise %alarmClass% is
                // replaced by the unescaped class and the result is escaped, so template
                // Old%alarmClass% with class Default gives OldDefault.
                if (alarmClassArray != null && !alarmClassArray.equals(""))
                {
                  alarmRecord.setAlarmClass(
                          SlotPath.escape(TextUtil.replace(alarmClassArray, "%alarmClass%",
                                  SlotPath.unescape(alarmRecord.getAlarmClass()))));
                }

                BString sourceName = (BString)alarmRecord.getAlarmData().get("sourceName");
                // A record with a sourceName facet gets it customized. A record without one gains
                // the facet only when the operation is replace, customized from an empty string.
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

                // An IOException from this write counts the row as failed instead of ending the
                // job.
                rdbConn.update(alarmRecord);

                // throttle while the alarm worker queue is backed up
                try
                {
                  // Polls once a second until the queue holds 250 or fewer entries; an interrupt
                  // ends the wait, and the row still counts as converted.
                  while (queue.size() > 250)
                  {
                    Thread.sleep(1000);
                  }
                } catch (InterruptedException ignore)
                {
                }

                recordsConverted++;
              }
              catch (IOException ex)
              {
                // Failed rows are logged with the exception message and skipped, and the loop goes
                // on to the next row.
                log().add(new JobLogItem(0, ex.getMessage(), ex));
                recordsFailed++;
              }
              catch (ParseException ex)
              {
                log().add(new JobLogItem(0, ex.getMessage(), ex));
                recordsFailed++;
              }
            }
          }
        }
      }
      finally
      {
        // Runs after a normal end, a cancel or an early return from the count step; conn itself is
        // closed afterwards by try-with-resources.
        session.close();
      }
    }
  }

  @Override
  public void doCancel(Context cx)
  {
    // Only stops the loop: the current row finishes, and run still closes the session.
    running = false;
  }

  /**
   * Combines a parse with seconds precision and a millisecond fraction. The formatter reads the
   * leading date and time, so its errors come first. Up to three digits after the first dot are
   * then padded on the right with zeros and added, so a fraction of .5 adds 500 ms and .123456
   * adds 123 ms.
   */
  private static long parseTime(DateFormat formatter, String text) throws ParseException
  {
    long millis = formatter.parse(text).getTime();
    int dot = text.indexOf('.');
    // Text with no dot is rejected, with the error offset at the end of the text.
    if (dot < 0) throw new ParseException(text, text.length());
    // Trimming and then appending 000 leaves at least three characters, so substring(0, 3) never
    // fails; an empty fraction yields 000 and adds nothing.
    String frac = (text.substring(dot + 1).trim() + "000").substring(0, 3);
    // Non-numeric fraction characters turn the NumberFormatException into a ParseException whose
    // offset is just past the dot.
    try { return millis + Integer.parseInt(frac); }
    catch (NumberFormatException ex) { throw new ParseException(text, dot + 1); }
  }

  /**
   * Cleared by doCancel and read by the row loop; volatile, so a cancel made from another thread
   * is seen by the loop.
   */
  private volatile boolean running = true;
  private BAlarmConversion conversion;
}
