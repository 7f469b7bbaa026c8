package com.tridium.alarm.ack;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Logger;

import javax.baja.alarm.AlarmDbConnection;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmService;
import javax.baja.status.BStatus;
import javax.baja.sys.BComponent;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BUuid;
import javax.baja.util.Invocation;

/**
 * BAlarmAcknowledger acknowledges alarms on behalf of users from
 * messages it receives; it counts them, and keeps the cause of its
 * last failure.  Received messages are worked off one at a time on
 * the acknowledger's own thread.
 */
public abstract class BAlarmAcknowledger
  extends BComponent
{
  /** True if the acknowledger is to work. */
  public static final Property enabled = newProperty(0, true, null);
  /** Disabled or ok. */
  public static final Property status = newProperty(Flags.READONLY | Flags.TRANSIENT, BStatus.ok, null);
  /** The messages received today. */
  public static final Property totalMessagesReceivedToday = newProperty(Flags.READONLY | Flags.TRANSIENT, 0, null);
  /** The alarms acknowledged today. */
  public static final Property totalAcksToday = newProperty(Flags.READONLY | Flags.TRANSIENT, 0, null);
  /** Why the last message could not acknowledge an alarm. */
  public static final Property lastFailureCause = newProperty(Flags.READONLY | Flags.TRANSIENT, "", null);

  public boolean getEnabled() { return getBoolean(enabled); }
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }
  public BStatus getStatus() { return getEnabled() ? BStatus.ok : BStatus.disabled; }
  public int getTotalMessagesReceivedToday() { return getInt(totalMessagesReceivedToday); }
  public int getTotalAcksToday() { return getInt(totalAcksToday); }
  public String getLastFailureCause() { return getString(lastFailureCause); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAlarmAcknowledger.class);

  public void changed(Property p, javax.baja.sys.Context cx)
  {
    if (p == enabled) set(status, getStatus(), null);
  }

  /**
   * Count a received message.
   */
  protected void incTotalMessagesReceivedToday()
  {
    setInt(totalMessagesReceivedToday, getTotalMessagesReceivedToday() + 1, null);
  }

  /**
   * A message could not acknowledge an alarm.
   */
  public void doFail(String cause)
  {
    setString(lastFailureCause, cause, null);
    log.warning(getName() + ": " + cause);
  }

  /**
   * Acknowledge the alarm of the given uuid as the given user.
   */
  protected void ackAlarm(BUuid uuid, String user)
  {
    BAlarmService service = (BAlarmService)Sys.getService(BAlarmService.TYPE);
    try
    {
      BAlarmRecord record;
      try (AlarmDbConnection conn = service.getAlarmDb().getDbConnection(null))
      {
        record = conn.getRecord(uuid);
      }
      if (record == null)
      {
        doFail("Alarm " + uuid + " not found.");
        return;
      }
      service.ackAlarm(record, user);
      setInt(totalAcksToday, getTotalAcksToday() + 1, null);
    }
    catch (Exception e)
    {
      doFail("Cannot acknowledge alarm " + uuid + ": " + e);
    }
  }

  /**
   * Run the invocation on the acknowledger's thread.
   */
  public void post(Invocation invocation)
  {
    worker.execute(invocation);
  }

  protected static final Logger log = Logger.getLogger("alarm.ack");

  private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
    Thread t = new Thread(r, "AlarmAcknowledger");
    t.setDaemon(true);
    return t;
  });
}
