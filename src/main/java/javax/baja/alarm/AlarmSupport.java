package javax.baja.alarm;

import javax.baja.naming.BOrdList;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.Sys;
import javax.baja.util.BUuid;

/**
 * AlarmSupport raises the alarms of one alarm source in one alarm
 * class through the station's alarm service, and records their
 * acknowledgements.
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
    BAlarmRecord record = new BAlarmRecord(BUuid.make());
    BAbsTime now = BAbsTime.now();
    record.setTimestamp(now);
    record.setLastUpdate(now);
    record.setSource(BOrdList.make(((BComponent)source).getAbsoluteOrd()));
    record.setAlarmClass(alarmClass);
    record.setSourceState(BSourceState.alert);
    record.setAlarmTransition(BSourceState.alert);
    record.setAckState(BAckState.unacked);
    record.setAckRequired(true);
    record.setAlarmData(alarmData);
    service().routeAlarm(record);
    return record;
  }

  /**
   * The source takes an acknowledgement: the record is marked acked
   * and routed again.
   */
  public void ackAlarm(BAlarmRecord ack)
    throws Exception
  {
    BAbsTime now = BAbsTime.now();
    ack.setAckState(BAckState.acked);
    if (ack.getAckTime().isNull()) ack.setAckTime(now);
    ack.setLastUpdate(now);
    service().routeAlarm(ack);
  }

  private static BAlarmService service()
  {
    return (BAlarmService)Sys.getService(BAlarmService.TYPE);
  }

  private final BIAlarmSource source;
  private final String alarmClass;
}
