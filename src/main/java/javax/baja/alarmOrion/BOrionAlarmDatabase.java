/*
 * Stores alarm records in an orion database that the owning service supplies; the database is
 * looked up through the service on each call rather than kept here. As an orion app it offers six
 * row types, a schema version and upgraders, and open passes this object to the database and then
 * walks every alarm class row. Each connection wraps a session of its own, and
 * recalculateAlarmClassStatistics rebuilds the per-class counts in one transaction while holding
 * exclusiveAccessMutex.
 */
package javax.baja.alarmOrion;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import com.tridium.alarmOrion.schema.Upgrade_1_0_to_1_1;
import com.tridium.alarmOrion.schema.Upgrade_1_2_to_1_3;
import com.tridium.orion.BIOrionApp;
import com.tridium.orion.BLocalOrionDatabase;
import com.tridium.orion.BSchemaVersion;
import com.tridium.orion.ISchemaUpgrader;
import com.tridium.orion.OrionCursor;
import com.tridium.orion.OrionSession;
import com.tridium.orion.OrionType;

import javax.baja.alarm.AlarmDbConnection;
import javax.baja.alarm.BAlarmDatabase;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BOrionAlarmDatabase keeps alarm records as rows of the orion
 * database its service names: a record, its sources in order, its
 * facets, and statistics per alarm class.
 */
public class BOrionAlarmDatabase
  extends BAlarmDatabase
  implements BIOrionApp
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOrionAlarmDatabase.class);

  public static final Logger log = Logger.getLogger("alarm.orion");

  public BOrionAlarmDatabase(BOrionAlarmService service)
  {
    this.service = service;
  }

  /** Held by each transaction while it writes. */
  public final Object exclusiveAccessMutex = new Object();

////////////////////////////////////////////////////////////////
// BAlarmDatabase
////////////////////////////////////////////////////////////////

  /**
   * Open the orion database: make the tables, or upgrade them; then
   * give the alarm classes the counts stored in their rows.
   */
  public void open()
  {
    try
    {
      // This object is passed as the app, whose getOrionTypes, getSchemaVersion and
      // getSchemaUpgraders describe the tables; the session below is opened only after this call
      // returns.
      getOrionDatabase().open(this);
      // Both the session and the cursor are closed by try-with-resources, the cursor first, even
      // if updateAlarmClass throws.
      try (OrionSession session = getOrionDatabase().openSession();
           OrionCursor c = session.select(BOrionAlarmClass.ORION_TYPE))
      {
        while (c.next()) ((BOrionAlarmClass)c.get()).updateAlarmClass();
      }
    }
    catch (Exception e)
    {
      log.log(Level.SEVERE, "Cannot open the alarm database", e);
      // A failure either in opening or in the class walk is logged and rethrown unchecked, so open
      // does not return normally when the database could not be opened.
      throw new IllegalStateException("Cannot open the alarm database", e);
    }
  }

  public void close()
  {
  }

  public AlarmDbConnection getDbConnection(Context cx)
  {
    // Each call opens a new session for a new connection, so two connections never share a
    // session.
    return new OrionAlarmDbConnection(this, getOrionDatabase().openSession());
  }

  public BLocalOrionDatabase getOrionDatabase()
  {
    // Not cached here; each call asks the service for its configured database.
    return service.getAlarmDbConfig();
  }

  BOrionAlarmService getService()
  {
    return service;
  }

////////////////////////////////////////////////////////////////
// BIOrionApp
////////////////////////////////////////////////////////////////

  public OrionType[] getOrionTypes()
  {
    return new OrionType[]
    {
      BOrionAlarmClass.ORION_TYPE,
      BOrionAlarmRecord.ORION_TYPE,
      BOrionAlarmSource.ORION_TYPE,
      BOrionAlarmSourceOrder.ORION_TYPE,
      BOrionAlarmFacetName.ORION_TYPE,
      BOrionAlarmFacetValue.ORION_TYPE
    };
  }

  public BSchemaVersion getSchemaVersion()
  {
    return VERSION;
  }

  public ISchemaUpgrader[] getSchemaUpgraders()
  {
    return new ISchemaUpgrader[] { new Upgrade_1_0_to_1_1(), new Upgrade_1_2_to_1_3() };
  }

////////////////////////////////////////////////////////////////
// Statistics
////////////////////////////////////////////////////////////////

  /**
   * Count the records of each alarm class again and store the counts
   * and the time of its last alarm in its alarm class row.
   */
  public void recalculateAlarmClassStatistics()
  {
    // The whole rebuild holds the mutex, so it cannot interleave with any other writer that also
    // holds it.
    synchronized (exclusiveAccessMutex)
    {
      try (OrionSession session = getOrionDatabase().openSession())
      {
        // With auto-commit off, the zeroed counts and the new counts are written together at
        // commit.
        session.setAutoCommit(false);
        // Keyed by row id, which is what a record's alarmClass reference carries.
        Map<Integer, BOrionAlarmClass> classes = new HashMap<>();
        try (OrionCursor c = session.select(BOrionAlarmClass.ORION_TYPE))
        {
          while (c.next())
          {
            BOrionAlarmClass ac = (BOrionAlarmClass)c.get();
            // Every class is zeroed first, so a class with no records ends with all counts at zero
            // and a null last time.
            ac.setTotalAlarmCount(0);
            ac.setUnackedAlarmCount(0);
            ac.setInAlarmCount(0);
            ac.setOpenAlarmCount(0);
            ac.setTimeOfLastAlarm(BAbsTime.NULL);
            classes.put(ac.getId(), ac);
          }
        }
        try (OrionCursor c = session.select(BOrionAlarmRecord.ORION_TYPE))
        {
          while (c.next())
          {
            BOrionAlarmRecord r = (BOrionAlarmRecord)c.get();
            BOrionAlarmClass ac = classes.get(r.getAlarmClass().getId());
            // A record whose class id is not among the selected class rows is skipped and counted
            // nowhere.
            if (ac == null) continue;
            // Example: an unacked offnormal record adds one to total, unacked, in-alarm and open;
            // an acked alert adds to total and in-alarm only, since an alert is not normal but an
            // acked alert is not open.
            ac.setTotalAlarmCount(ac.getTotalAlarmCount() + 1);
            if (!r.isAcknowledged()) ac.setUnackedAlarmCount(ac.getUnackedAlarmCount() + 1);
            if (!r.isNormal()) ac.setInAlarmCount(ac.getInAlarmCount() + 1);
            if (r.isOpen()) ac.setOpenAlarmCount(ac.getOpenAlarmCount() + 1);
            // Keeps the latest timestamp: the first record replaces the null, and a later record
            // replaces the value only if its timestamp is newer, so records at 10:00 and then
            // 09:00 leave 10:00.
            if (ac.getTimeOfLastAlarm().isNull() || ac.getTimeOfLastAlarm().isBefore(r.getTimestamp()))
              ac.setTimeOfLastAlarm(r.getTimestamp());
          }
        }
        // Each class row gets one update, and only after every record has been counted.
        for (BOrionAlarmClass ac : classes.values())
          session.update(ac);
        // If anything throws before this point, commit is skipped and try-with-resources still
        // closes the session.
        session.commit();
      }
    }
  }

  /**
   * The schema version that getSchemaVersion reports to the orion database.
   */
  private static final BSchemaVersion VERSION = BSchemaVersion.make("1.3");

  private final BOrionAlarmService service;
}
