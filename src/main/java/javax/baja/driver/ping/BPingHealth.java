package javax.baja.driver.ping;

import javax.baja.alarm.BAlarmRecord;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BIcon;
import javax.baja.sys.BStruct;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Health.
 *
 */
public class BPingHealth
  extends BStruct
{

/**
   * Slot for the <code>down</code> property.
   * Connection down?
   */
  public static final Property down = newProperty(Flags.READONLY, false, null);
  
  public boolean getDown() { return getBoolean(down); }
  public void setDown(boolean v) { setBoolean(down, v, null); }
  
/**
   * Slot for the <code>alarm</code> property.
   * Missed ping in last health interval?
   */
  public static final Property alarm = newProperty(Flags.READONLY, false, null);
  
  public boolean getAlarm() { return getBoolean(alarm); }
  public void setAlarm(boolean v) { setBoolean(alarm, v, null); }
  
/**
   * Slot for the <code>lastOkTime</code> property.
   * Last successful ping time.
   */
  public static final Property lastOkTime = newProperty(65537, BAbsTime.DEFAULT, null);
  
  public BAbsTime getLastOkTime() { return (BAbsTime)get(lastOkTime); }
  public void setLastOkTime(BAbsTime v) { set(lastOkTime, v, null); }
  
/**
   * Slot for the <code>lastFailTime</code> property.
   * Last failed ping time.
   */
  public static final Property lastFailTime = newProperty(Flags.READONLY, BAbsTime.DEFAULT, null);
  
  public BAbsTime getLastFailTime() { return (BAbsTime)get(lastFailTime); }
  public void setLastFailTime(BAbsTime v) { set(lastFailTime, v, null); }
  
/**
   * Slot for the <code>lastFailCause</code> property.
   * Description of cause of last ping failure.
   */
  public static final Property lastFailCause = newProperty(Flags.READONLY, "", null);
  
  public String getLastFailCause() { return getString(lastFailCause); }
  public void setLastFailCause(String v) { setString(lastFailCause, v, null); }
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPingHealth.class);

  public final BIPingable getParentPingable()
  { 
    return (BIPingable)getParent(); 
  }
  
  public boolean inFailure()
  {
    return getLastFailTime().getMillis() >= 
      getLastOkTime().getMillis();
  }

  public void pingOk()
  {
    lastAttemptTicks = Clock.ticks();

    // truncate to the minute unless that would not be after the last failure
    long now = System.currentTimeMillis();
    long truncated = now - now % 60000L;
    BAbsTime t = (truncated <= getLastFailTime().getMillis())
      ? BAbsTime.make(now)
      : BAbsTime.make(truncated);
    setLastOkTime(t);
      
    BIPingable parent = getParentPingable();
    if (getDown()) 
    {
      setDown(false);
      parent.updateStatus();
    }
    parent.getMonitor().pingOk(parent);
  }
      
  public void pingFail(String cause)
  {
    lastAttemptTicks = Clock.ticks();

    // truncate to the minute unless that would not be after the last success
    long now = System.currentTimeMillis();
    long truncated = now - now % 60000L;
    BAbsTime t = (truncated <= getLastOkTime().getMillis())
      ? BAbsTime.make(now)
      : BAbsTime.make(truncated);

    setLastFailTime(t);
    setLastFailCause(cause == null ? "" : cause);

    BIPingable parent = getParentPingable();
    if (!getDown()) 
    {
      setDown(true);
      parent.updateStatus();
    }
    try { parent.getMonitor().pingFail(parent); }
    catch(Exception e) {}
  }
  
  public BBoolean doAckAlarm(BAlarmRecord ackRequest)
  {
    BIPingable parent = getParentPingable();
    return parent.getMonitor().alarmAck(parent, ackRequest);
  }
  
  public String toString(Context cx)
  {
    if (inFailure())
      return "Fail [" + getLastFailTime().toString(cx) + "] " + getLastFailCause();
    else
      return "Ok [" + getLastOkTime().toString(cx) + "]";
  }

  public BIcon getIcon() { return icon; }
  private static final BIcon icon = BIcon.std("monitor.png");

  long lastAttemptTicks = 0L;
}
