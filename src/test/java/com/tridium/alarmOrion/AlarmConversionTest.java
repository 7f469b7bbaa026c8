/*
 * Tests that both conversions copy old alarms into the orion alarm database. The file-database
 * conversion and the RDB-table conversion are each configured with the same alarm class pattern
 * and source name customizer, run as a job under the job service, and awaited. The converted
 * records are then read back by uuid. The RDB test also holds the orion worker's queue, so the
 * conversion's progress can be checked while the job is still waiting.
 */
package com.tridium.alarmOrion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import com.tridium.alarm.BTextCustomizer;
import com.tridium.alarm.BTextOp;
import com.tridium.alarm.db.file.BFileAlarmDatabase;
import com.tridium.alarmOrion.conversion.BAlarmConversion;
import com.tridium.alarmOrion.conversion.BAlarmConversionJob;
import com.tridium.alarmOrion.conversion.file.BFileAlarmConversion;
import com.tridium.alarmOrion.conversion.file.BFileAlarmConversionJob;
import com.tridium.alarmOrion.conversion.rdb.BRdbAlarmConversion;
import com.tridium.alarmOrion.conversion.rdb.BRdbAlarmConversionJob;

import javax.baja.alarm.AlarmDbConnection;
import javax.baja.alarm.BAckState;
import javax.baja.alarm.BAlarmClass;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BSourceState;
import javax.baja.file.BFileSystem;
import javax.baja.file.FilePath;
import javax.baja.job.BJobService;
import javax.baja.job.BJobState;
import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdList;
import javax.baja.sys.Sys;
import javax.baja.sys.BFacets;
import javax.baja.sys.BString;
import javax.baja.util.BFormat;
import javax.baja.util.BUuid;
import javax.baja.util.Queue;

import org.junit.jupiter.api.Test;

/**
 * The records of a file alarm database, and of an RDB table
 * AlarmRecord, are copied into the orion alarm database with the
 * alarm class pattern and the source name customizer applied; the
 * conversion reports its progress while the job runs.
 */
public class AlarmConversionTest
{
  @Test
  public void fileAlarmDatabaseIsConverted() throws Exception
  {
    try (OrionAlarmFixture f = new OrionAlarmFixture("orionJob3f", "old_hvacJ3f"))
    {
      // Deletes the file behind ^alarm/alarm.bog before the file database is opened, so the
      // expected count of 2 succeeded rests on the two records written here.
      BFileSystem.INSTANCE.pathToLocalFile(new FilePath("^alarm/alarm.bog")).delete();
      BFileAlarmDatabase fileDb = new BFileAlarmDatabase();
      fileDb.open();
      // The named record carries a sourceName facet and the unnamed one has none, so the
      // customizer is checked both with an old name and without one.
      BAlarmRecord named = OrionAlarmFixture.offnormal("hvacJ3f",
        BFacets.make("sourceName", BString.make("AHU1"), "msgText", BString.make("hot")), BOrd.make("station:|slot:/ahu1"));
      BAlarmRecord unnamed = OrionAlarmFixture.offnormal("hvacJ3f", BFacets.NULL, BOrd.make("station:|slot:/ahu2"));
      try (AlarmDbConnection conn = fileDb.getDbConnection(null))
      {
        conn.update(named);
        conn.update(unnamed);
      }

      BFileAlarmConversion conversion = new BFileAlarmConversion();
      configure(conversion);
      f.service.add("fileConversion", conversion);
      conversion.run();
      // The conversion reports running as soon as run returns, before its job has finished.
      assertTrue(conversion.getRunning());
      BAlarmConversionJob job = awaitJob(BFileAlarmConversionJob.class);
      // Waits for the orion worker to run the transactions the job queued, so the reads below see
      // the converted rows.
      f.flush();
      assertEquals(BJobState.success, job.getJobState());
      assertEquals(2.0, job.getSucceeded());
      assertEquals(0.0, job.getFailed());
      // The conversion's running flag is only refreshed by update, so it is called before the flag
      // is checked.
      conversion.update();
      assertFalse(conversion.getRunning());

      BAlarmRecord a = OrionAlarmDatabaseTest.record(f, named);
      // The pattern old_%alarmClass% turns the class hvacJ3f into old_hvacJ3f.
      assertEquals("old_hvacJ3f", a.getAlarmClass());
      // The format "Site A %.%" places the old source name after "Site A ": AHU1 gives "Site A
      // AHU1", and a record without a name gives "Site A ".
      assertEquals("Site A AHU1", a.getAlarmData().gets("sourceName", null));
      assertEquals("hot", a.getAlarmData().gets("msgText", null));
      assertEquals(named.getTimestamp(), a.getTimestamp());
      assertEquals(named.getSource(), a.getSource());
      assertEquals("Site A ", OrionAlarmDatabaseTest.record(f, unnamed).getAlarmData().gets("sourceName", null));
      assertEquals(2, ((BAlarmClass)f.service.get("old_hvacJ3f")).getTotalAlarmCount());
    }
  }

  @Test
  public void rdbAlarmRecordTableIsConverted() throws Exception
  {
    try (OrionAlarmFixture f = new OrionAlarmFixture("orionJob3r", "old_hvacJ3r"))
    {
      BUuid bad = BUuid.make();
      BUuid named = BUuid.make();
      BUuid unnamed = BUuid.make();
      try (Connection c = f.jdbc(); Statement st = c.createStatement())
      {
        // USER is quoted because it is an SQL keyword. The 14 columns are in the order that row
        // binds its parameters.
        st.execute("CREATE TABLE AlarmRecord (TIMESTAMP TIMESTAMP, UUID VARCHAR(64), SOURCESTATE VARCHAR(16), " +
          "ACKSTATE VARCHAR(16), ACKREQUIRED BOOLEAN, SOURCE VARCHAR(512), ALARMCLASS VARCHAR(64), PRIORITY INTEGER, " +
          "NORMALTIME TIMESTAMP, ACKTIME TIMESTAMP, \"USER\" VARCHAR(64), ALARMDATA VARCHAR(1024), " +
          "ALARMTRANSITION VARCHAR(16), LASTUPDATE TIMESTAMP)");
        try (PreparedStatement ins = c.prepareStatement("INSERT INTO AlarmRecord VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"))
        {
          // a time without its fraction is not in the form the job reads: that row fails
          row(ins, "2020-03-04 05:06:07", bad, "sourceName=baja:String:AHU0");
          // Alarm data is text holding name=type:value pairs joined by '|'. This row carries two
          // facets, and the empty data of the next row carries none.
          row(ins, "2020-03-04 05:06:08.123", named, "sourceName=baja:String:AHU1|msgText=baja:String:hot");
          row(ins, "2020-03-04 05:06:09.456789", unnamed, "");
        }
      }

      BRdbAlarmConversion conversion = new BRdbAlarmConversion();
      configure(conversion);
      f.service.add("rdbConversion", conversion);

      // hold the alarm worker with more than 250 transactions queued: the job waits
      CountDownLatch hold = new CountDownLatch(1);
      // held tells the test that the worker has entered the blocking task, so the queue size read
      // later counts only entries queued after it.
      CountDownLatch held = new CountDownLatch(1);
      Queue queue = (Queue)f.service.fw(601);
      // The blocking task keeps the worker busy until hold is released, so nothing queued behind
      // it runs.
      queue.enqueue((Runnable)() -> { held.countDown(); try { hold.await(); } catch (InterruptedException e) { } });
      held.await();
      // 251 empty tasks put the queue past 250 entries before the conversion starts.
      for (int i = 0; i < 251; i++) queue.enqueue((Runnable)() -> { });
      conversion.run();
      long until = System.currentTimeMillis() + 20000;
      while (queue.size() < 252 && System.currentTimeMillis() < until) Thread.sleep(20);
      conversion.update();
      assertTrue(conversion.getRunning());
      // While the worker is held, the bad row has already failed, nothing has succeeded yet, and 2
      // rows remain.
      assertEquals(1.0, conversion.getFailed());
      assertEquals(0.0, conversion.getSucceeded());
      assertEquals(2.0, conversion.getRemaining());
      // Releasing the worker lets the queued transactions run and lets the job finish.
      hold.countDown();

      BAlarmConversionJob job = awaitJob(BRdbAlarmConversionJob.class);
      f.flush();
      assertEquals(BJobState.success, job.getJobState());
      assertEquals(2.0, job.getSucceeded());
      assertEquals(1.0, job.getFailed());
      conversion.update();
      assertFalse(conversion.getRunning());
      // Once the conversion is no longer running, its own succeeded count reads 0 again, while the
      // job keeps its count of 2.
      assertEquals(0.0, conversion.getSucceeded());

      // The uuid is wrapped in a record because record looks rows up by the record's uuid.
      BAlarmRecord a = OrionAlarmDatabaseTest.record(f, uuid(named));
      // The expected time is parsed in the default time zone, as is the text the row stored:
      // 08.123 means 123 milliseconds.
      assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").parse("2020-03-04 05:06:08.123").getTime(),
        a.getTimestamp().getMillis());
      assertEquals("old_hvacJ3r", a.getAlarmClass());
      assertEquals(BSourceState.offnormal, a.getSourceState());
      assertEquals(BAckState.unacked, a.getAckState());
      assertEquals(30, a.getPriority());
      assertEquals("admin", a.getUser());
      assertEquals(BOrdList.make(BOrd.make("station:|slot:/ahu1")), a.getSource());
      assertEquals("Site A AHU1", a.getAlarmData().gets("sourceName", null));
      assertEquals("hot", a.getAlarmData().gets("msgText", null));
      // b's time is 05:06:09.456789. Read as 0.456789 of a second it is 456 ms, which puts it 1333
      // ms after a's 05:06:08.123.
      BAlarmRecord b = OrionAlarmDatabaseTest.record(f, uuid(unnamed));
      assertEquals("Site A ", b.getAlarmData().gets("sourceName", null));
      // a fraction finer than milliseconds is a part of a second, not a count of milliseconds
      assertEquals(a.getTimestamp().getMillis() + 1333, b.getTimestamp().getMillis());
      // The row whose time had no fraction failed, so nothing was stored under its uuid.
      assertEquals(null, OrionAlarmDatabaseTest.record(f, uuid(bad)));
    }
  }

  /**
   * Both tests use the same pattern and customizer, so they expect the same class and name
   * results.
   */
  private static void configure(BAlarmConversion conversion)
  {
    conversion.setAlarmClass("old_%alarmClass%");
    conversion.setSourceName(new BTextCustomizer(BTextOp.replace, BFormat.make("Site A %.%")));
  }

  /**
   * Every row has the same source ahu1, class hvacJ3r, priority 30, user admin and states. Only
   * the time, uuid and alarm data differ. Times are bound as strings, so the database converts the
   * text into its TIMESTAMP columns.
   */
  private static void row(PreparedStatement ins, String time, BUuid uuid, String data) throws Exception
  {
    ins.setString(1, time);
    ins.setString(2, uuid.encodeToString());
    ins.setString(3, "offnormal");
    ins.setString(4, "unacked");
    ins.setBoolean(5, true);
    ins.setString(6, "station:|slot:/ahu1");
    ins.setString(7, "hvacJ3r");
    ins.setInt(8, 30);
    ins.setString(9, "2020-03-04 06:00:00.789");
    ins.setString(10, "2020-03-04 05:30:00.123");
    ins.setString(11, "admin");
    ins.setString(12, data);
    ins.setString(13, "offnormal");
    ins.setString(14, "2020-03-04 06:00:00.789");
    ins.executeUpdate();
  }

  private static BAlarmRecord uuid(BUuid uuid)
  {
    return new BAlarmRecord(uuid);
  }

  /**
   * The conversion job under the station's job service, once complete.
   */
  private static BAlarmConversionJob awaitJob(Class<? extends BAlarmConversionJob> cls) throws Exception
  {
    long until = System.currentTimeMillis() + 20000;
    while (System.currentTimeMillis() < until)
    {
      BAlarmConversionJob[] jobs = Sys.getService(BJobService.TYPE).getChildren(cls);
      if (jobs.length > 0 && !jobs[0].isAlive())
      {
        jobs[0].dispose();
        return jobs[0];
      }
      Thread.sleep(50);
    }
    throw new AssertionError("conversion job not complete");
  }
}
