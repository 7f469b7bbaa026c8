/*
 * Links one alarm row to one source row at a position in that alarm's source list, so one source
 * row can serve many alarms. make finds or inserts the source row for an ord through the caller's
 * session and returns a new link row. resolveAlarm and resolveAlarmSource follow the stored refs
 * back to full rows by reading on each row's id column.
 */
package javax.baja.alarmOrion;

import com.tridium.orion.BOrionObject;
import com.tridium.orion.BRef;
import com.tridium.orion.OrionSession;
import com.tridium.orion.OrionType;
import com.tridium.orion.sql.PropertyValue;

import javax.baja.naming.BOrd;
import javax.baja.sys.BInteger;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BOrionAlarmSourceOrder places a source at an index of an alarm's
 * source list.
 */
public class BOrionAlarmSourceOrder
  extends BOrionObject
{
  public static final Property id = newProperty(Flags.SUMMARY | Flags.READONLY, -1, ID_KEY);
  public int getId() { return getInt(id); }

  /**
   * The alarm row this link belongs to; the connection's scan joins on this column to gather each
   * alarm's sources.
   */
  public static final Property alarm = newProperty(Flags.SUMMARY, BRef.NULL, makeRef(BOrionAlarmRecord.TYPE));
  public BRef getAlarm() { return (BRef)get(alarm); }
  public void setAlarm(BRef v) { set(alarm, v, null); }

  public static final Property alarmSource = newProperty(Flags.SUMMARY, BRef.NULL, makeRef(BOrionAlarmSource.TYPE));
  public BRef getAlarmSource() { return (BRef)get(alarmSource); }
  public void setAlarmSource(BRef v) { set(alarmSource, v, null); }

  /**
   * Position in the alarm's source list; the scan reads an alarm's links back sorted on this
   * value.
   */
  public static final Property sourceIndex = newProperty(Flags.SUMMARY, 0, null);
  public int getSourceIndex() { return getInt(sourceIndex); }
  public void setSourceIndex(int v) { setInt(sourceIndex, v, null); }

  public Type getType() { return getTypeFromSpace(TYPE); }
  public static final Type TYPE = Sys.loadType(BOrionAlarmSourceOrder.class);
  public static final OrionType ORION_TYPE = (OrionType)TYPE;

  /**
   * A new row placing the ord at the index of the record's sources;
   * the ord's source row is made if there is none.
   */
  public static BOrionAlarmSourceOrder make(BOrd ord, int index, BOrionAlarmRecord record, OrionSession session)
  {
    // The source column is marked unique, so at most one row matches this ord, and null means the
    // ord has not been stored yet.
    BOrionAlarmSource source = (BOrionAlarmSource)session.read(BOrionAlarmSource.ORION_TYPE,
      new PropertyValue(BOrionAlarmSource.source, ord));
    if (source == null)
    {
      source = new BOrionAlarmSource();
      source.setSource(ord);
      session.insert(source);
    }
    // Only a new source row is written here; the link row is returned without being inserted, so
    // the caller must store it.
    BOrionAlarmSourceOrder order = new BOrionAlarmSourceOrder();
    order.setAlarm(BRef.make(record));
    order.setAlarmSource(BRef.make(source));
    order.setSourceIndex(index);
    return order;
  }

  /**
   * The alarm's row, or null if it is gone.
   */
  public BOrionAlarmRecord resolveAlarm(OrionSession session)
  {
    // The read is by the id held in the ref, so it returns null once the alarm row has been
    // deleted.
    return (BOrionAlarmRecord)session.read(BOrionAlarmRecord.ORION_TYPE,
      new PropertyValue(BOrionAlarmRecord.id, BInteger.make(getAlarm().getId())));
  }

  /**
   * The source's row.
   */
  public BOrionAlarmSource resolveAlarmSource(OrionSession session)
  {
    return (BOrionAlarmSource)session.read(BOrionAlarmSource.ORION_TYPE,
      new PropertyValue(BOrionAlarmSource.id, BInteger.make(getAlarmSource().getId())));
  }
}
