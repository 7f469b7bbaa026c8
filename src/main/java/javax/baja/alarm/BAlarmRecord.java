/*
 * Holds one alarm as a struct of typed properties, each read and written through its own getter
 * and setter. A record built with no arguments starts acknowledged and normal, with no ack
 * required, so the open test below finds it closed until its states are set. The three state tests
 * read only sourceState and ackState, so a bare record carrying just those states, as
 * BOrionAlarmRecord builds, gets the same answers as a full one.
 */
package javax.baja.alarm;

import javax.baja.naming.BOrdList;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BFacets;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BUuid;

/**
 * BAlarmRecord is one alarm as the alarm service routes and stores
 * it: its source, class, states, times and alarm data, keyed by uuid.
 */
public class BAlarmRecord
  extends BStruct
{
  public static final Property timestamp = newProperty(0, BAbsTime.NULL, null);
  public static final Property uuid = newProperty(0, BUuid.DEFAULT, null);
  public static final Property sourceState = newProperty(0, BSourceState.normal, null);
  /**
   * Defaults to acked, not unacked, so a new record counts as acknowledged until its state is set.
   */
  public static final Property ackState = newProperty(0, BAckState.acked, null);
  public static final Property ackRequired = newProperty(0, false, null);
  public static final Property source = newProperty(0, BOrdList.NULL, null);
  public static final Property alarmClass = newProperty(0, "", null);
  /**
   * Priority starts at 255 unless it is set.
   */
  public static final Property priority = newProperty(0, 255, null);
  public static final Property normalTime = newProperty(0, BAbsTime.NULL, null);
  public static final Property ackTime = newProperty(0, BAbsTime.NULL, null);
  public static final Property user = newProperty(0, "", null);
  public static final Property alarmData = newProperty(0, BFacets.NULL, null);
  public static final Property alarmTransition = newProperty(0, BSourceState.normal, null);
  public static final Property lastUpdate = newProperty(0, BAbsTime.NULL, null);

  public BAbsTime getTimestamp() { return (BAbsTime)get(timestamp); }
  public void setTimestamp(BAbsTime v) { set(timestamp, v, null); }
  public BUuid getUuid() { return (BUuid)get(uuid); }
  public void setUuid(BUuid v) { set(uuid, v, null); }
  public BSourceState getSourceState() { return (BSourceState)get(sourceState); }
  public void setSourceState(BSourceState v) { set(sourceState, v, null); }
  public BAckState getAckState() { return (BAckState)get(ackState); }
  public void setAckState(BAckState v) { set(ackState, v, null); }
  public boolean getAckRequired() { return getBoolean(ackRequired); }
  public void setAckRequired(boolean v) { setBoolean(ackRequired, v, null); }
  public BOrdList getSource() { return (BOrdList)get(source); }
  public void setSource(BOrdList v) { set(source, v, null); }
  public String getAlarmClass() { return getString(alarmClass); }
  public void setAlarmClass(String v) { setString(alarmClass, v, null); }
  public int getPriority() { return getInt(priority); }
  public void setPriority(int v) { setInt(priority, v, null); }
  public BAbsTime getNormalTime() { return (BAbsTime)get(normalTime); }
  public void setNormalTime(BAbsTime v) { set(normalTime, v, null); }
  public BAbsTime getAckTime() { return (BAbsTime)get(ackTime); }
  public void setAckTime(BAbsTime v) { set(ackTime, v, null); }
  public String getUser() { return getString(user); }
  public void setUser(String v) { setString(user, v, null); }
  public BFacets getAlarmData() { return (BFacets)get(alarmData); }
  public void setAlarmData(BFacets v) { set(alarmData, v, null); }
  public BSourceState getAlarmTransition() { return (BSourceState)get(alarmTransition); }
  public void setAlarmTransition(BSourceState v) { set(alarmTransition, v, null); }
  public BAbsTime getLastUpdate() { return (BAbsTime)get(lastUpdate); }
  public void setLastUpdate(BAbsTime v) { set(lastUpdate, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAlarmRecord.class);

  public BAlarmRecord()
  {
  }

  /**
   * Only the uuid is set; every other property keeps its default, so this record is acked and
   * normal until changed.
   */
  public BAlarmRecord(BUuid uuid)
  {
    setUuid(uuid);
  }

  /**
   * True if the source is back to normal.
   */
  public boolean isNormal()
  {
    // Only normal makes this true; offnormal, fault and alert all give false, so an alert is never
    // normal.
    return getSourceState() == BSourceState.normal;
  }

  /**
   * True if the alarm is acknowledged.
   */
  public boolean isAcknowledged()
  {
    // ackPending is not acked, so an ack sent to a source but not yet confirmed still reads as
    // unacknowledged.
    return getAckState() == BAckState.acked;
  }

  /**
   * True until the alarm is both acknowledged and normal; an alert
   * is closed by its acknowledgement alone.
   */
  public boolean isOpen()
  {
    // Open when unacknowledged, or when acknowledged while the source is still offnormal or in
    // fault. Traced: unacked and normal is open from the first term; acked and offnormal gives
    // !(false || false), open; acked and alert gives !(false || true), closed; ackPending and
    // alert is open, because ackPending is not acked. ackRequired plays no part.
    return !isAcknowledged() || !(isNormal() || getSourceState() == BSourceState.alert);
  }
}
