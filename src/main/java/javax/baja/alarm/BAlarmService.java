package javax.baja.alarm;

import java.io.IOException;
import java.util.logging.Logger;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.tridium.alarm.db.file.BFileAlarmDatabase;

/**
 * BAlarmService stores the station's alarms in its alarm database
 * and routes each one to its alarm class, a child of the service
 * found by name (the default alarm class when none matches).
 * Acknowledgements go back to the alarm's source.
 */
public class BAlarmService
  extends BAbstractService
{
  /** The class of alarms whose class is not found. */
  public static final Property defaultAlarmClass = newProperty(0, new BAlarmClass(), null);

  public BAlarmClass getDefaultAlarmClass() { return (BAlarmClass)get(defaultAlarmClass); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAlarmService.class);

  public static final Logger logger = Logger.getLogger("alarm");

  public void serviceStarted()
    throws Exception
  {
    getAlarmDb().open();
  }

  public void serviceStopped()
    throws Exception
  {
    getAlarmDb().close();
  }

  /**
   * The alarm database.
   */
  public BAlarmDatabase getAlarmDb()
  {
    return db;
  }

  /**
   * The alarm classes of the service.
   */
  public BAlarmClass[] getAlarmClasses()
  {
    return getChildren(BAlarmClass.class);
  }

  /**
   * The alarm class of the given name, or the default alarm class.
   */
  public BAlarmClass lookupAlarmClass(String name)
  {
    Object c = name == null ? null : get(name);
    return c instanceof BAlarmClass ? (BAlarmClass)c : getDefaultAlarmClass();
  }

  /**
   * Store the alarm and fire it on its alarm class.
   */
  public void routeAlarm(BAlarmRecord record)
    throws IOException
  {
    try (AlarmDbConnection conn = getAlarmDb().getDbConnection(null))
    {
      conn.update(record);
    }
    lookupAlarmClass(record.getAlarmClass()).fireAlarm(record);
  }

  /**
   * Acknowledge an alarm as the given user: the request goes to the
   * alarm's source when that is an alarm source, which records the
   * ack; otherwise the service records it.
   */
  public void ackAlarm(BAlarmRecord record, String user)
    throws Exception
  {
    BAlarmRecord ack = (BAlarmRecord)record.newCopy();
    ack.setUser(user);
    ack.setAckTime(BAbsTime.now());
    Object source = null;
    try
    {
      if (ack.getSource().size() > 0) source = ack.getSource().get(0).get();
    }
    catch (Exception e)
    {
      logger.fine("Cannot resolve alarm source " + ack.getSource() + ": " + e);
    }
    if (source instanceof BIAlarmSource)
    {
      ack.setAckState(BAckState.ackPending);
      ((BIAlarmSource)source).ackAlarm(ack);
    }
    else
    {
      new AlarmSupport(null, ack.getAlarmClass()).ackAlarm(ack);
    }
  }

  /**
   * Make the alarm database, once, as the service is made: the local
   * file database; a subclass keeps its alarms elsewhere.
   */
  protected BAlarmDatabase makeAlarmDb()
  {
    return new BFileAlarmDatabase();
  }

  private final BAlarmDatabase db = makeAlarmDb();
}
