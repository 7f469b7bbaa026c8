/*
 * Converts between the alarm service's BAlarmRecord and one orion row. make flattens a record into
 * a new row, not yet inserted, and leaves out its sources and facets; getAlarmRecord rebuilds a
 * record from the row plus the class, source-order and facet-value rows it reads through the
 * session passed in. The acked, normal and open tests build a bare record from the three state
 * columns, so they follow BAlarmRecord's rules exactly.
 */
package javax.baja.alarmOrion;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import com.tridium.orion.BOrionObject;
import com.tridium.orion.BRef;
import com.tridium.orion.OrionCursor;
import com.tridium.orion.OrionSession;
import com.tridium.orion.OrionType;
import com.tridium.orion.sql.PropertyValue;

import javax.baja.alarm.BAckState;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BSourceState;
import javax.baja.data.DataUtil;
import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdList;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIObject;
import javax.baja.sys.BInteger;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BUuid;

/**
 * BOrionAlarmRecord is the row of one alarm: its states and times,
 * and a reference to its alarm class.  Its sources are rows of
 * BOrionAlarmSourceOrder, its facets rows of BOrionAlarmFacetValue,
 * deleted with it.
 */
public class BOrionAlarmRecord
  extends BOrionObject
{
  public static final Property id = newProperty(Flags.SUMMARY | Flags.READONLY, -1, ID_KEY);
  public int getId() { return getInt(id); }

  /**
   * The uuid column is marked unique and is 64 wide.
   */
  public static final Property uuid = newProperty(Flags.SUMMARY, BUuid.DEFAULT,
    BFacets.make(BFacets.make("unique", true), BFacets.make("width", 64)));
  public BUuid getUuid() { return (BUuid)get(uuid); }
  public void setUuid(BUuid v) { set(uuid, v, null); }

  public static final Property timestamp = newProperty(Flags.SUMMARY, BAbsTime.NULL, null);
  public BAbsTime getTimestamp() { return (BAbsTime)get(timestamp); }
  public void setTimestamp(BAbsTime v) { set(timestamp, v, null); }

  public static final Property sourceState = newProperty(Flags.SUMMARY, BSourceState.normal, null);
  public BSourceState getSourceState() { return (BSourceState)get(sourceState); }
  public void setSourceState(BSourceState v) { set(sourceState, v, null); }

  public static final Property ackState = newProperty(Flags.SUMMARY, BAckState.acked, null);
  public BAckState getAckState() { return (BAckState)get(ackState); }
  public void setAckState(BAckState v) { set(ackState, v, null); }

  public static final Property ackRequired = newProperty(Flags.SUMMARY, false, null);
  public boolean getAckRequired() { return getBoolean(ackRequired); }
  public void setAckRequired(boolean v) { setBoolean(ackRequired, v, null); }

  /**
   * Holds the id of the alarm class row, not the class name; getAlarmClass(session) turns it back
   * into a name.
   */
  public static final Property alarmClass = newProperty(Flags.SUMMARY, BRef.NULL, makeRef(BOrionAlarmClass.TYPE));
  public BRef getAlarmClass() { return (BRef)get(alarmClass); }
  public void setAlarmClass(BRef v) { set(alarmClass, v, null); }

  public static final Property priority = newProperty(Flags.SUMMARY, 255, null);
  public int getPriority() { return getInt(priority); }
  public void setPriority(int v) { setInt(priority, v, null); }

  public static final Property normalTime = newProperty(Flags.SUMMARY, BAbsTime.NULL, null);
  public BAbsTime getNormalTime() { return (BAbsTime)get(normalTime); }
  public void setNormalTime(BAbsTime v) { set(normalTime, v, null); }

  public static final Property ackTime = newProperty(Flags.SUMMARY, BAbsTime.NULL, null);
  public BAbsTime getAckTime() { return (BAbsTime)get(ackTime); }
  public void setAckTime(BAbsTime v) { set(ackTime, v, null); }

  /**
   * Holds the record's user under another name: make maps user to userAccount, and getAlarmRecord
   * maps it back.
   */
  public static final Property userAccount = newProperty(Flags.SUMMARY, "", BFacets.make("width", 256));
  public String getUserAccount() { return getString(userAccount); }
  public void setUserAccount(String v) { setString(userAccount, v, null); }

  public static final Property alarmTransition = newProperty(Flags.SUMMARY, BSourceState.normal, null);
  public BSourceState getAlarmTransition() { return (BSourceState)get(alarmTransition); }
  public void setAlarmTransition(BSourceState v) { set(alarmTransition, v, null); }

  public static final Property lastUpdate = newProperty(Flags.SUMMARY, BAbsTime.NULL, null);
  public BAbsTime getLastUpdate() { return (BAbsTime)get(lastUpdate); }
  public void setLastUpdate(BAbsTime v) { set(lastUpdate, v, null); }

  public Type getType() { return getTypeFromSpace(TYPE); }
  public static final Type TYPE = Sys.loadType(BOrionAlarmRecord.class);
  public static final OrionType ORION_TYPE = (OrionType)TYPE;

  /**
   * A new row of the alarm, in the row of its alarm class (made if
   * there is none).
   */
  public static BOrionAlarmRecord make(BAlarmRecord record, OrionSession session)
  {
    // Only the states, times and scalar fields are copied; sources and alarm data are left out,
    // and this row is not inserted here.
    BOrionAlarmRecord r = new BOrionAlarmRecord();
    r.setUuid(record.getUuid());
    r.setTimestamp(record.getTimestamp());
    r.setSourceState(record.getSourceState());
    r.setAckState(record.getAckState());
    r.setAckRequired(record.getAckRequired());
    // Turns the class name into a reference to its row, which may insert that row into the
    // session.
    r.setAlarmClass(BRef.make(BOrionAlarmClass.get(record.getAlarmClass(), session)));
    r.setPriority(record.getPriority());
    r.setNormalTime(record.getNormalTime());
    r.setAckTime(record.getAckTime());
    r.setUserAccount(record.getUser());
    r.setAlarmTransition(record.getAlarmTransition());
    r.setLastUpdate(record.getLastUpdate());
    return r;
  }

  /**
   * The row of the alarm class.
   */
  public BOrionAlarmClass resolveAlarmClass(OrionSession session)
  {
    // Each call makes one read by id; getAlarmRecord reaches it through getAlarmClass, so every
    // rebuild costs at least this query.
    return (BOrionAlarmClass)session.read(BOrionAlarmClass.ORION_TYPE,
      new PropertyValue(BOrionAlarmClass.id, BInteger.make(getAlarmClass().getId())));
  }

  /**
   * The name of the alarm class.
   */
  public String getAlarmClass(OrionSession session)
  {
    return resolveAlarmClass(session).getAlarmClass();
  }

  /**
   * The sources in order.
   */
  public BOrdList getSource(OrionSession session)
  {
    List<BOrionAlarmSourceOrder> orders = new ArrayList<>();
    // Selects every order row that refers to this row; the order in which the cursor returns them
    // is not relied on.
    try (OrionCursor c = session.select(BOrionAlarmSourceOrder.ORION_TYPE,
      new PropertyValue(BOrionAlarmSourceOrder.alarm, BRef.make(this))))
    {
      while (c.next()) orders.add((BOrionAlarmSourceOrder)c.get());
    }
    // Sorted by sourceIndex so the sources come back in their stored positions: rows with indices
    // 2, 0 and 1 give their ords in the order 0, 1, 2. With no order rows the result is an empty
    // list.
    orders.sort(Comparator.comparingInt(BOrionAlarmSourceOrder::getSourceIndex));
    BOrd[] ords = new BOrd[orders.size()];
    for (int i = 0; i < ords.length; i++)
      ords[i] = orders.get(i).resolveAlarmSource(session).getSource();
    return BOrdList.make(ords);
  }

  /**
   * The facets; a value that cannot be read is left out.
   */
  public BFacets getAlarmData(OrionSession session)
  {
    List<String> keys = new ArrayList<>();
    List<BIObject> values = new ArrayList<>();
    try (OrionCursor c = session.select(BOrionAlarmFacetValue.ORION_TYPE,
      new PropertyValue(BOrionAlarmFacetValue.alarm, BRef.make(this))))
    {
      while (c.next())
      {
        BOrionAlarmFacetValue v = (BOrionAlarmFacetValue)c.get();
        try
        {
          // The value is unmarshalled before its name is looked up, so a value that fails adds
          // neither a value nor a key, and the two lists stay the same length and aligned.
          values.add(DataUtil.unmarshal(v.getValue()));
          keys.add(v.resolveFacetName(session).getFacetName());
        }
        catch (IOException e)
        {
          // The facet is logged as a warning and skipped: three facet rows with one unreadable
          // value give a BFacets of two entries.
          BOrionAlarmDatabase.log.warning("Cannot read facet of alarm " + getUuid() + ": " + e);
        }
      }
    }
    // Keys and values are paired by their index in the two lists.
    return BFacets.make(keys.toArray(new String[0]), values.toArray(new BIObject[0]));
  }

  /**
   * The alarm record, with its sources and facets.
   */
  public BAlarmRecord getAlarmRecord(OrionSession session)
  {
    // Starting from states() sets sourceState, ackState and ackRequired; the remaining fields are
    // copied below.
    BAlarmRecord r = states();
    r.setUuid(getUuid());
    r.setTimestamp(getTimestamp());
    // Sources, class name and alarm data each query the session, so the session must stay open for
    // the whole call.
    r.setSource(getSource(session));
    r.setAlarmClass(getAlarmClass(session));
    r.setPriority(getPriority());
    r.setNormalTime(getNormalTime());
    r.setAckTime(getAckTime());
    r.setUser(getUserAccount());
    r.setAlarmData(getAlarmData(session));
    r.setAlarmTransition(getAlarmTransition());
    r.setLastUpdate(getLastUpdate());
    return r;
  }

  /**
   * Each test builds a new record from the states and asks it; for example, an ackPending row is
   * not acknowledged and so stays open.
   */
  public boolean isAcknowledged() { return states().isAcknowledged(); }

  public boolean isNormal() { return states().isNormal(); }

  public boolean isOpen() { return states().isOpen(); }

  /**
   * An alarm record of the states, whose rules tell acked, normal
   * and open.
   */
  private BAlarmRecord states()
  {
    // Only the three state columns are set; every other property of this temporary record keeps
    // its default, and the state tests do not read them.
    BAlarmRecord r = new BAlarmRecord();
    r.setSourceState(getSourceState());
    r.setAckState(getAckState());
    r.setAckRequired(getAckRequired());
    return r;
  }
}
