/*
 * Tests the upgrade of older alarm database schemas when a station starts. Each test fills a
 * database through a fixture, closes it, reshapes the tables with plain JDBC into the older layout
 * and sets the stored version. A second fixture over the same database is then expected to bring
 * it to version 1.3. The test then checks the upgraded columns, the counts and which records
 * survived.
 */
package com.tridium.alarmOrion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.baja.alarm.BAlarmClass;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarmOrion.BOrionAlarmSource;
import javax.baja.naming.BOrd;
import javax.baja.sys.BFacets;

import org.junit.jupiter.api.Test;

/**
 * An alarm database at schema 1.0 gets the alarm class statistic
 * columns, filled from its records; one at 1.2 gets the source column
 * at its width, the alarms of longer sources removed.
 */
public class SchemaUpgradeTest
{
  @Test
  public void schema_1_0_getsAlarmClassStatistics() throws Exception
  {
    // The records are made outside the fixtures, so their timestamps can be compared after the
    // restart.
    BAlarmRecord a = OrionAlarmFixture.offnormal("hvacJ4a", BFacets.NULL, BOrd.make("station:|slot:/ahuA"));
    BAlarmRecord b = OrionAlarmFixture.offnormal("hvacJ4a", BFacets.NULL, BOrd.make("station:|slot:/ahuB"));
    String url;
    try (OrionAlarmFixture f = new OrionAlarmFixture("orionJob4a", "hvacJ4a"))
    {
      f.service.routeAlarm(a);
      f.service.routeAlarm(b);
      f.flush();
      // Acknowledging a makes the expected unacked count 1 after the upgrade.
      f.service.ackAlarm(a, "admin");
      f.flush();
      url = f.url;
    }
    // The database is still there after the fixture closes, because of its DB_CLOSE_DELAY setting.
    try (Connection db = java.sql.DriverManager.getConnection(url); Statement st = db.createStatement())
    {
      // Dropping the five statistic columns and setting version 1.0 puts the database in its 1.0
      // shape.
      for (String c : new String[] { "unackedAlarmCount", "openAlarmCount", "inAlarmCount", "totalAlarmCount", "timeOfLastAlarm" })
        st.execute("ALTER TABLE OrionAlarmClass DROP COLUMN " + c);
      st.execute("UPDATE OrionSchema SET version = '1.0'");
    }

    try (OrionAlarmFixture f = new OrionAlarmFixture("orionJob4a", "hvacJ4a"))
    {
      assertEquals("1.3", version(f));
      BAlarmClass hvac = (BAlarmClass)f.service.get("hvacJ4a");
      // The counts must be rebuilt from the records: 2 alarms, a acked, and both offnormal, so
      // both are in alarm and open. The last alarm time is b's timestamp.
      assertEquals(2, hvac.getTotalAlarmCount());
      assertEquals(1, hvac.getUnackedAlarmCount());
      assertEquals(2, hvac.getInAlarmCount());
      assertEquals(2, hvac.getOpenAlarmCount());
      assertEquals(b.getTimestamp(), hvac.getTimeOfLastAlarm());
      // Reading the columns directly shows that the counts were written to the table, not only set
      // on the component.
      try (Connection db = f.jdbc(); Statement st = db.createStatement();
           ResultSet rs = st.executeQuery("SELECT totalAlarmCount, unackedAlarmCount FROM OrionAlarmClass WHERE alarmClass = 'hvacJ4a'"))
      {
        rs.next();
        assertEquals(2, rs.getInt(1));
        assertEquals(1, rs.getInt(2));
      }
      assertEquals(2, OrionAlarmDatabaseTest.count(f));
    }
  }

  @Test
  public void schema_1_2_getsSourceWidth() throws Exception
  {
    // Each record carries one msgText facet, so two facet rows exist before the upgrade and one is
    // expected after it.
    BAlarmRecord a = OrionAlarmFixture.offnormal("hvacJ4b", BFacets.make("msgText", "a"), BOrd.make("station:|slot:/ahuA"));
    BAlarmRecord b = OrionAlarmFixture.offnormal("hvacJ4b", BFacets.make("msgText", "b"), BOrd.make("station:|slot:/ahuB"));
    String url;
    try (OrionAlarmFixture f = new OrionAlarmFixture("orionJob4b", "hvacJ4b"))
    {
      f.service.routeAlarm(a);
      f.service.routeAlarm(b);
      f.flush();
      url = f.url;
    }
    // at 1.2 the source column was wider and held a longer source
    String longSource = "station:|slot:/" + "b".repeat(300);
    try (Connection db = java.sql.DriverManager.getConnection(url); Statement st = db.createStatement())
    {
      // The column is widened first, so the long source fits.
      st.execute("ALTER TABLE OrionAlarmSource ALTER COLUMN source SET DATA TYPE VARCHAR(512)");
      try (PreparedStatement ps = db.prepareStatement("UPDATE OrionAlarmSource SET source = ? WHERE source = ?"))
      {
        ps.setString(1, longSource);
        ps.setString(2, "station:|slot:/ahuB");
        // Exactly one source row, b's, takes the long value.
        assertEquals(1, ps.executeUpdate());
      }
      st.execute("UPDATE OrionSchema SET version = '1.2'");
    }

    try (OrionAlarmFixture f = new OrionAlarmFixture("orionJob4b", "hvacJ4b"))
    {
      assertEquals("1.3", version(f));
      // The upgrade sets the column width back to SOURCE_LENGTH.
      assertEquals(BOrionAlarmSource.SOURCE_LENGTH, sourceWidth(f));
      assertNotNull(OrionAlarmDatabaseTest.record(f, a));
      // b's source no longer fits, so the upgrade removes b together with its source, source order
      // and facet rows, which leaves one of each.
      assertNull(OrionAlarmDatabaseTest.record(f, b));
      assertEquals(1, OrionAlarmDatabaseTest.count(f));
      try (Connection db = f.jdbc(); Statement st = db.createStatement())
      {
        assertEquals(1, count(st, "SELECT COUNT(*) FROM OrionAlarmSource"));
        assertEquals(1, count(st, "SELECT COUNT(*) FROM OrionAlarmSourceOrder"));
        assertEquals(1, count(st, "SELECT COUNT(*) FROM OrionAlarmFacetValue"));
      }
    }
  }

  private static String version(OrionAlarmFixture f) throws Exception
  {
    try (Connection db = f.jdbc(); PreparedStatement ps = db.prepareStatement("SELECT version FROM OrionSchema WHERE app = ?"))
    {
      // The version row is looked up by the key alarmOrion:OrionAlarmDatabase.
      ps.setString(1, "alarmOrion:OrionAlarmDatabase");
      try (ResultSet rs = ps.executeQuery())
      {
        rs.next();
        return rs.getString(1);
      }
    }
  }

  private static int sourceWidth(OrionAlarmFixture f) throws Exception
  {
    try (Connection db = f.jdbc(); Statement st = db.createStatement())
    {
      // The table and column names are in upper case because H2 stores unquoted identifiers that
      // way.
      return count(st, "SELECT CHARACTER_MAXIMUM_LENGTH FROM INFORMATION_SCHEMA.COLUMNS " +
        "WHERE TABLE_NAME = 'ORIONALARMSOURCE' AND COLUMN_NAME = 'SOURCE'");
    }
  }

  /**
   * Returns the int in the first column of the first row, which suits both COUNT(*) and the width
   * query.
   */
  private static int count(Statement st, String sql) throws Exception
  {
    try (ResultSet rs = st.executeQuery(sql))
    {
      rs.next();
      return rs.getInt(1);
    }
  }
}
