package javax.baja.alarm;

import java.util.ArrayList;
import java.util.List;

import javax.baja.naming.BOrdList;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.Cursor;
import javax.baja.sys.Sys;
import javax.baja.util.BUuid;

/**
 * AlarmSupport raises the alarms of one alarm source in one alarm
 * class through the station's alarm service, returns them to
 * normal, and records their acknowledgements.
 */
public class AlarmSupport
{
  public AlarmSupport(BIAlarmSource source, String alarmClass)
  {
    this.source = source;
    this.alarmClass = alarmClass;
  }

  /**
   * Raise an alert, an alarm with no normal state, that carries the
   * given alarm data; it is stored and routed to its alarm class.
   */
  public BAlarmRecord newAlert(BFacets alarmData)
    throws Exception
  {
    return newAlarm(BSourceState.alert, alarmData);
  }

  /**
   * Raise an offnormal alarm that carries the given alarm data; it
   * is stored and routed to its alarm class until toNormal.
   */
  public BAlarmRecord newOffnormal(BFacets alarmData)
    throws Exception
  {
    return newAlarm(BSourceState.offnormal, alarmData);
  }

  /**
   * The source is back to normal: each of its stored alarms that is
   * neither normal nor an alert is made normal and routed again.
   */
  public void toNormal()
    throws Exception
  {
    BOrdList ord = sourceOrd();
    List<BAlarmRecord> list = new ArrayList<>();
    try (AlarmDbConnection conn = service().getAlarmDb().getDbConnection(null))
    {
      Cursor<BAlarmRecord> c = conn.scan();
      while (c.next())
      {
        BAlarmRecord r = c.get();
        if (r.getSource().equals(ord) && !r.isNormal() && r.getSourceState() != BSourceState.alert)
          list.add((BAlarmRecord)r.newCopy());
      }
    }
    BAbsTime now = BAbsTime.now();
    for (BAlarmRecord r : list)
    {
      r.setSourceState(BSourceState.normal);
      r.setAlarmTransition(BSourceState.normal);
      r.setNormalTime(now);
      r.setLastUpdate(now);
      service().routeAlarm(r);
    }
  }

  /**
   * The source takes an acknowledgement: the stored alarm of its uuid
   * is marked acked by the ack's user and routed again.  Returns false,
   * acking nothing, when the alarm database holds no such alarm of
   * this source (of any source when there is none).
   */
  public boolean ackAlarm(BAlarmRecord ack)
    throws Exception
  {
    BAlarmRecord record;
    try (AlarmDbConnection conn = service().getAlarmDb().getDbConnection(null))
    {
      record = conn.getRecord(ack.getUuid());
    }
    if (record == null || (source != null && !record.getSource().equals(sourceOrd()))) return false;
    BAbsTime now = BAbsTime.now();
    record.setAckState(BAckState.acked);
    record.setAckTime(ack.getAckTime().isNull() ? now : ack.getAckTime());
    record.setUser(ack.getUser());
    record.setLastUpdate(now);
    service().routeAlarm(record);
    return true;
  }

  private BAlarmRecord newAlarm(BSourceState state, BFacets alarmData)
    throws Exception
  {
    BAlarmRecord record = new BAlarmRecord(BUuid.make());
    BAbsTime now = BAbsTime.now();
    record.setTimestamp(now);
    record.setLastUpdate(now);
    record.setSource(sourceOrd());
    record.setAlarmClass(alarmClass);
    record.setSourceState(state);
    record.setAlarmTransition(state);
    record.setAckState(BAckState.unacked);
    record.setAckRequired(true);
    record.setAlarmData(alarmData);
    service().routeAlarm(record);
    return record;
  }

  private BOrdList sourceOrd()
  {
    return BOrdList.make(((BComponent)source).getAbsoluteOrd());
  }

  private static BAlarmService service()
  {
    return (BAlarmService)Sys.getService(BAlarmService.TYPE);
  }

  private final BIAlarmSource source;
  private final String alarmClass;
}
