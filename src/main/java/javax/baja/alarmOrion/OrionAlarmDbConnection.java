package javax.baja.alarmOrion;

import com.tridium.alarmOrion.OrionAlarmCursor;
import com.tridium.alarmOrion.transactions.ClearAlarmRecord;
import com.tridium.alarmOrion.transactions.UpdateAlarmRecord;
import com.tridium.orion.BIOrionObject;
import com.tridium.orion.OrionCursor;
import com.tridium.orion.OrionSession;
import com.tridium.orion.priv.model.DynamicOrionProperty;
import com.tridium.orion.priv.model.DynamicOrionType;
import com.tridium.orion.sql.PropertyValue;

import javax.baja.alarm.AlarmDbConnection;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.Cursor;
import javax.baja.sys.Property;
import javax.baja.util.BUuid;

/**
 * OrionAlarmDbConnection reads the alarm records of an orion alarm
 * database through its own session; an update or a clear is queued
 * as a transaction for the alarm service's worker.
 */
public class OrionAlarmDbConnection
  implements AlarmDbConnection
{
  OrionAlarmDbConnection(BOrionAlarmDatabase db, OrionSession session)
  {
    this.db = db;
    this.session = session;
  }

  /**
   * The session of the connection, closed with it.
   */
  public OrionSession getOrionSession()
  {
    return session;
  }

  /**
   * The row of the alarm of the uuid, or null.
   */
  public BOrionAlarmRecord getOrionRecord(BUuid uuid, OrionSession session)
  {
    return (BOrionAlarmRecord)session.read(BOrionAlarmRecord.ORION_TYPE, new PropertyValue(BOrionAlarmRecord.uuid, uuid));
  }

  public BAlarmRecord getRecord(BUuid uuid)
  {
    BOrionAlarmRecord r = getOrionRecord(uuid, session);
    return r == null ? null : r.getAlarmRecord(session);
  }

  /**
   * Queue the record to be written: added, or its row updated.
   */
  public void update(BAlarmRecord record)
  {
    db.getService().enqueue(new UpdateAlarmRecord((BAlarmRecord)record.newCopy()));
  }

  /**
   * Queue the record to be removed with its sources and facets.
   */
  public void clearRecord(BUuid uuid)
  {
    db.getService().enqueue(new ClearAlarmRecord(uuid));
  }

  public int getRecordCount()
  {
    Property count = new DynamicOrionProperty("recordCount", BInteger.TYPE, BInteger.DEFAULT, BFacets.DEFAULT, 0);
    try (OrionCursor c = session.select(DynamicOrionType.makeTemporary(new Property[] { count }),
      "SELECT COUNT(*) AS recordCount FROM " + table(BOrionAlarmRecord.ORION_TYPE)))
    {
      return c.next() ? ((BInteger)((BIOrionObject)c.get()).get("recordCount")).getInt() : 0;
    }
  }

  /**
   * The records in timestamp order, with their sources and facets.
   */
  public Cursor<BAlarmRecord> scan()
  {
    String r = table(BOrionAlarmRecord.ORION_TYPE);
    String order = " ORDER BY r.timestamp, r.id";
    OrionCursor records = session.select(BOrionAlarmRecord.ORION_TYPE, "SELECT r.* FROM " + r + " r" + order);
    OrionCursor facets = session.select(BOrionAlarmFacetValue.ORION_TYPE,
      "SELECT f.* FROM " + table(BOrionAlarmFacetValue.ORION_TYPE) + " f JOIN " + r + " r ON f.alarm = r.id" + order + ", f.id");
    OrionCursor sources = session.select(BOrionAlarmSourceOrder.ORION_TYPE,
      "SELECT s.* FROM " + table(BOrionAlarmSourceOrder.ORION_TYPE) + " s JOIN " + r + " r ON s.alarm = r.id" + order + ", s.sourceIndex");
    return new OrionAlarmCursor(records, facets, sources, session, false);
  }

  public void close()
  {
    session.close();
  }

  private String table(com.tridium.orion.OrionType type)
  {
    return session.getOrionDatabase().getTableName(type);
  }

  private final BOrionAlarmDatabase db;
  private final OrionSession session;
}
