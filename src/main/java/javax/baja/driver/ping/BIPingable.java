package javax.baja.driver.ping;

import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmSourceInfo;
import javax.baja.alarm.BIAlarmSource;
import javax.baja.status.BIStatus;
import javax.baja.status.BStatus;
import javax.baja.sys.BBoolean;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BIPingable components have a ping interface where
 * they can ping or check their communication with
 * their external communications environment.
 *
 */
public interface BIPingable 
  extends BIStatus, BIAlarmSource
{

/**
   * Get the ping monitor for this object.  
   */
  public BPingMonitor getMonitor();
  
/**
   * Perform the ping.
   * Update health.
   * @see #ping()
   */
  public void doPing()
    throws Exception;

/**
   * Perform a ping operation.
   * Update health.
   *
   * This method should be callable from any thread.
   * In order to block for the ping process, call the
   * doPing method on the implementing object.
   */
  public void ping();
  
/**
   * Get the status.
   */
  public BStatus getStatus();
  
/**
   * Set the status (will typically propagate up precedence).
   */
  public void setStatus(BStatus status);
  
/**
   * Update the status based on the health.
   */
  public void updateStatus();
  
/**
   * Update the health due to a successful ping.
   */
  public void pingOk();
  
/**
   * Update the health due to a failed ping.
   */
  public void pingFail(String cause);

/**
   * Get the health.
   */
  public BPingHealth getHealth();
  
/**
   * Return our AlarmSourceInfo with our Health status.
   */
  public BAlarmSourceInfo getAlarmSourceInfo();
  
/**
   * Alarm ack request.
   */
  public BBoolean ackAlarm(BAlarmRecord ackRequest);
  
/**
   * Alarm ack implementation.
   */
  public BBoolean doAckAlarm(BAlarmRecord ackRequest);
  
  public static final Type TYPE = Sys.loadType(BIPingable.class);

}
