/*
 * Tests the orion alarm database through the alarm service. Records are routed, acknowledged,
 * returned to normal and cleared, with each change followed by flush before the database is read,
 * because the changes run on the service's worker. The static helpers scan, record, clear and
 * count each open a database connection with try-with-resources, and the other test classes use
 * them too. A second test checks the counts of the alarm class after each step, and a third
 * reopens a station over the same in-memory database to check the counts stored there.
 */
package com.tridium.alarmOrion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.baja.alarm.AlarmDbConnection;
import javax.baja.alarm.BAckState;
import javax.baja.alarm.BAlarmClass;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BSourceState;
import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdList;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BString;
import javax.baja.sys.Cursor;

import java.sql.Connection;

import org.junit.jupiter.api.Test;

/**
 * Alarms routed to the orion alarm service are kept as rows: appended,
 * updated on acknowledgement and return to normal, cleared, and read
 * back with their facets and sources in order; the alarm class
 * statistics and the transaction statistics follow, and the alarm
 * classes show the stored counts after a restart.
 */
public class OrionAlarmDatabaseTest
{
  @Test
  public void alarmsAreAppendedUpdatedClearedAndReadBack() throws Exception
  {
    try (OrionAlarmFixture f = new OrionAlarmFixture("orionJob1", "hvacJ1", "fireJ1"))
    {
      BOrd ahu = BOrd.make("station:|slot:/ahu1");
      BOrd site = BOrd.make("station:|slot:/site");
      BAlarmRecord a = OrionAlarmFixture.offnormal("hvacJ1",
        BFacets.make("msgText", BString.make("too hot"), "value", BDouble.make(31.5)), ahu, site);
      BAlarmRecord b = OrionAlarmFixture.offnormal("fireJ1", BFacets.NULL, site);
      BAlarmRecord c = OrionAlarmFixture.offnormal("hvacJ1", BFacets.make("count", 3), site, ahu);
      // The timestamps are offset so the scan order a, b, c is fixed even when BAbsTime.now()
      // gives all three records the same time.
      b.setTimestamp(a.getTimestamp().add(javax.baja.sys.BRelTime.make(1)));
      c.setTimestamp(a.getTimestamp().add(javax.baja.sys.BRelTime.make(2)));
      f.service.routeAlarm(a);
      f.service.routeAlarm(b);
      f.service.routeAlarm(c);
      f.flush();

      // read back in timestamp order, each record with its own facets and sources
      List<BAlarmRecord> read = scan(f);
      assertEquals(3, read.size());
      assertEquals(a.getUuid(), read.get(0).getUuid());
      assertEquals(BOrdList.make(new BOrd[] { ahu, site }), read.get(0).getSource());
      assertEquals("too hot", read.get(0).getAlarmData().gets("msgText", null));
      assertEquals(BDouble.make(31.5), read.get(0).getAlarmData().get("value"));
      assertEquals("hvacJ1", read.get(0).getAlarmClass());
      assertEquals(BSourceState.offnormal, read.get(0).getSourceState());
      // Priority 20 is the value that offnormal sets.
      assertEquals(20, read.get(0).getPriority());
      assertEquals(a.getTimestamp(), read.get(0).getTimestamp());
      assertEquals(BOrdList.make(site), read.get(1).getSource());
      // fireJ1 was routed with BFacets.NULL, so its data reads back as null facets.
      assertTrue(read.get(1).getAlarmData().isNull());
      assertEquals("fireJ1", read.get(1).getAlarmClass());
      assertEquals(BOrdList.make(new BOrd[] { site, ahu }), read.get(2).getSource());
      assertEquals(BInteger.make(3), read.get(2).getAlarmData().get("count"));
      assertEquals(1, read.get(2).getAlarmData().list().length);

      // acknowledged through the service
      f.service.ackAlarm(a, "admin");
      f.flush();
      BAlarmRecord acked = record(f, a);
      assertEquals(BAckState.acked, acked.getAckState());
      assertEquals("admin", acked.getUser());
      assertFalse(acked.getAckTime().isNull());
      // An acknowledged alarm is still open while its source is offnormal.
      assertTrue(acked.isOpen());

      // back to normal, with changed facets and sources
      BAlarmRecord normal = (BAlarmRecord)acked.newCopy();
      normal.setSourceState(BSourceState.normal);
      normal.setNormalTime(BAbsTime.now());
      normal.setAlarmData(BFacets.make("msgText", BString.make("ok now"), "lowLimit", BDouble.make(18)));
      normal.setSource(BOrdList.make(site));
      // Routing a record with an existing uuid updates that row, which is why the count stays 3
      // below.
      f.service.routeAlarm(normal);
      f.flush();
      BAlarmRecord back = record(f, a);
      assertEquals(BSourceState.normal, back.getSourceState());
      assertFalse(back.isOpen());
      // The stored facets are replaced whole: "value" is gone, and only the two new facets remain.
      assertEquals(BFacets.make("msgText", BString.make("ok now"), "lowLimit", BDouble.make(18)), back.getAlarmData());
      assertEquals(BOrdList.make(site), back.getSource());
      assertEquals(3, count(f));

      // cleared: the record, its facets and its sources are gone
      clear(f, a);
      f.flush();
      assertNull(record(f, a));
      assertEquals(2, count(f));
      try (Connection db = f.jdbc(); Statement st = db.createStatement())
      {
        // After a is cleared, b has one ordered source (site) and c has two (site, ahu), which
        // gives 3. Only c's single "count" facet is left, which gives 1.
        ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM OrionAlarmSourceOrder");
        rs.next();
        assertEquals(3, rs.getInt(1));
        rs = st.executeQuery("SELECT COUNT(*) FROM OrionAlarmFacetValue");
        rs.next();
        assertEquals(1, rs.getInt(1));
      }
      assertEquals(2, scan(f).size());
    }
  }

  @Test
  public void alarmClassAndTransactionStatisticsFollow() throws Exception
  {
    // assertStats checks the total, unacked, in alarm and open counts, in that order.
    try (OrionAlarmFixture f = new OrionAlarmFixture("orionJob2", "hvacJ2"))
    {
      BAlarmClass hvac = (BAlarmClass)f.service.get("hvacJ2");
      BAlarmRecord a = OrionAlarmFixture.offnormal("hvacJ2", BFacets.NULL, BOrd.make("station:|slot:/ahu1"));
      BAlarmRecord b = OrionAlarmFixture.offnormal("hvacJ2", BFacets.NULL, BOrd.make("station:|slot:/ahu2"));
      f.service.routeAlarm(a);
      f.service.routeAlarm(b);
      f.flush();
      assertStats(hvac, 2, 2, 2, 2);
      assertFalse(hvac.getTimeOfLastAlarm().isBefore(b.getTimestamp()));

      f.service.ackAlarm(a, "admin");
      f.flush();
      // Acknowledging a lowers only the unacked count.
      assertStats(hvac, 2, 1, 2, 2);

      BAlarmRecord normal = record(f, a);
      normal.setSourceState(BSourceState.normal);
      f.service.routeAlarm(normal);
      f.flush();
      // a is now normal and acked, so it leaves both the in alarm and the open counts.
      assertStats(hvac, 2, 1, 1, 1);

      clear(f, a);
      f.flush();
      // Clearing a lowers the total, and a was no longer counted elsewhere.
      assertStats(hvac, 1, 1, 1, 1);

      // each routed update runs as UpdateAlarmRecord; a new alarm is appended from it
      assertEquals(4.0, ((BDouble)f.stats.get("UpdateAlarmRecordCount")).getDouble());
      // Appends match the two new alarms a and b, and there is one clear.
      assertEquals(2.0, ((BDouble)f.stats.get("AppendAlarmRecordCount")).getDouble());
      assertEquals(1.0, ((BDouble)f.stats.get("ClearAlarmRecordCount")).getDouble());
      f.stats.update();
      // update refreshes the statistics: b is the only record left, and flush has emptied the
      // queue.
      assertEquals(1, f.stats.getAlarmCount());
      assertEquals(0, f.stats.getQueueSize());
      f.stats.reset();
      // After reset, the counter properties are removed rather than set to zero.
      assertNull(f.stats.get("UpdateAlarmRecordCount"));

      // an unacked normal record that needs no ack counts as unacked, as it did when appended
      BAlarmRecord c = OrionAlarmFixture.offnormal("hvacJ2", BFacets.NULL, BOrd.make("station:|slot:/ahu3"));
      c.setSourceState(BSourceState.normal);
      c.setAckRequired(false);
      f.service.routeAlarm(c);
      // The second route of c updates its row and does not append it again, so the total is 2, not
      // 3.
      f.service.routeAlarm(c);
      f.flush();
      // c is normal, so it is not in alarm, but it is unacked and therefore open: unacked and open
      // are both 2 (b and c).
      assertStats(hvac, 2, 2, 1, 2);
      f.service.ackAlarm(c, "admin");
      f.flush();
      assertStats(hvac, 2, 1, 1, 1);
    }
  }

  @Test
  public void alarmClassesShowTheStoredCountsAfterARestart() throws Exception
  {
    try (OrionAlarmFixture f = new OrionAlarmFixture("orionJob3", "hvacJ3"))
    {
      f.service.routeAlarm(OrionAlarmFixture.offnormal("hvacJ3", BFacets.NULL, BOrd.make("station:|slot:/ahu1")));
      f.service.routeAlarm(OrionAlarmFixture.offnormal("hvacJ3", BFacets.NULL, BOrd.make("station:|slot:/ahu2")));
      // flush runs before close, so both alarms are stored before the station stops.
      f.flush();
    }
    // a new station over the same database
    try (OrionAlarmFixture f = new OrionAlarmFixture("orionJob3", "hvacJ3"))
    {
      // The counts come from the stored database, because this station routed nothing.
      assertStats((BAlarmClass)f.service.get("hvacJ3"), 2, 2, 2, 2);
    }
  }

  private static void assertStats(BAlarmClass c, int total, int unacked, int inAlarm, int open)
  {
    assertEquals(total, c.getTotalAlarmCount(), "total");
    assertEquals(unacked, c.getUnackedAlarmCount(), "unacked");
    assertEquals(inAlarm, c.getInAlarmCount(), "in alarm");
    assertEquals(open, c.getOpenAlarmCount(), "open");
  }

  static List<BAlarmRecord> scan(OrionAlarmFixture f)
  {
    List<BAlarmRecord> list = new ArrayList<>();
    try (AlarmDbConnection conn = f.service.getAlarmDb().getDbConnection(null))
    {
      // The test also requires that the database hands back its own cursor type.
      Cursor<BAlarmRecord> c = conn.scan();
      assertTrue(c instanceof OrionAlarmCursor);
      while (c.next()) list.add(c.get());
    }
    return list;
  }

  /**
   * Returns null when no row has the record's uuid, as the cleared-record checks expect.
   */
  static BAlarmRecord record(OrionAlarmFixture f, BAlarmRecord r) throws Exception
  {
    try (AlarmDbConnection conn = f.service.getAlarmDb().getDbConnection(null))
    {
      return conn.getRecord(r.getUuid());
    }
  }

  static void clear(OrionAlarmFixture f, BAlarmRecord r) throws Exception
  {
    try (AlarmDbConnection conn = f.service.getAlarmDb().getDbConnection(null))
    {
      conn.clearRecord(r.getUuid());
    }
  }

  static int count(OrionAlarmFixture f)
  {
    try (AlarmDbConnection conn = f.service.getAlarmDb().getDbConnection(null))
    {
      return conn.getRecordCount();
    }
  }
}
