package javax.baja.driver;

import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmSourceInfo;
import javax.baja.driver.ping.BIPingable;
import javax.baja.driver.ping.BPingHealth;
import javax.baja.driver.ping.BPingMonitor;
import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.IFuture;

/**
 * BDevice is the base class of a driver's devices: it pings, carries
 * its health, and takes the disabled and fault bits of its network
 * into its status.
 */
public abstract class BDevice
  extends BComponent
  implements BIPingable
{

  /**
   * Slot for the <code>status</code> property.
   */
  public static final Property status = newProperty(Flags.READONLY | Flags.TRANSIENT, BStatus.ok, null);

  public BStatus getStatus() { return (BStatus)get(status); }
  public void setStatus(BStatus v) { set(status, v, null); }

  /**
   * Slot for the <code>enabled</code> property.
   */
  public static final Property enabled = newProperty(0, true, null);

  public boolean getEnabled() { return getBoolean(enabled); }
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

  /**
   * Slot for the <code>faultCause</code> property.
   */
  public static final Property faultCause = newProperty(Flags.READONLY | Flags.TRANSIENT, "", null);

  public String getFaultCause() { return getString(faultCause); }
  public void setFaultCause(String v) { setString(faultCause, v, null); }

  /**
   * Slot for the <code>health</code> property.
   */
  public static final Property health = newProperty(Flags.READONLY, new BPingHealth(), null);

  public BPingHealth getHealth() { return (BPingHealth)get(health); }

  /**
   * Slot for the <code>alarmSourceInfo</code> property.
   */
  public static final Property alarmSourceInfo = newProperty(0, new BAlarmSourceInfo(), null);

  public BAlarmSourceInfo getAlarmSourceInfo() { return (BAlarmSourceInfo)get(alarmSourceInfo); }

  /**
   * Slot for the <code>ping</code> action.
   */
  public static final Action ping = newAction(Flags.ASYNC, null);

  public void ping() { invoke(ping, null, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDevice.class);

////////////////////////////////////////////////////////////////
// Device
////////////////////////////////////////////////////////////////

  /**
   * The network the device is under, or null.
   */
  public BDeviceNetwork getNetwork()
  {
    BComplex p = getParent();
    while (p != null && !(p instanceof BDeviceNetwork)) p = p.getParent();
    return (BDeviceNetwork)p;
  }

  /**
   * Get the type of network the device belongs in.
   */
  public abstract Type getNetworkType();

  public BPingMonitor getMonitor() { return getNetwork().getMonitor(); }

  public void started()
    throws Exception
  {
    super.started();
    updateStatus();
  }

  public void changed(Property p, Context cx)
  {
    super.changed(p, cx);
    if (p == enabled && isRunning()) updateStatus();
  }

////////////////////////////////////////////////////////////////
// Status
////////////////////////////////////////////////////////////////

  public boolean isDisabled() { return getStatus().isDisabled(); }
  public boolean isFault() { return getStatus().isFault(); }
  public boolean isDown() { return getStatus().isDown(); }

  public void configFail(String cause)
  {
    setFaultCause(cause == null ? "" : cause);
    updateStatus();
  }

  public void configOk()
  {
    setFaultCause("");
    updateStatus();
  }

  /**
   * Compute the status from enabled, the fault cause, the health and
   * the network's status, then update the device extensions.
   */
  public void updateStatus()
  {
    int bits = 0;
    if (!getEnabled()) bits |= BStatus.DISABLED;
    if (getFaultCause().length() > 0) bits |= BStatus.FAULT;
    if (getHealth().getDown()) bits |= BStatus.DOWN;
    if (getHealth().getAlarm()) bits |= BStatus.ALARM;
    BDeviceNetwork net = getNetwork();
    if (net != null)
      bits |= net.getStatus().getBits() & (BStatus.DISABLED | BStatus.FAULT);
    setStatus(BStatus.make(bits));

    for (BDeviceExt e : getChildren(BDeviceExt.class)) e.updateStatus();
  }

////////////////////////////////////////////////////////////////
// Ping
////////////////////////////////////////////////////////////////

  public IFuture post(Action action, BValue arg, Context cx)
  {
    if (action == ping) return postPing();
    return super.post(action, arg, cx);
  }

  /**
   * Queue the ping on the engine thread.
   */
  protected IFuture postPing()
  {
    return super.post(ping, null, null);
  }

  /**
   * A device with no check of its own is reachable.
   */
  public void doPing()
    throws Exception
  {
    pingOk();
  }

  public void pingOk() { getHealth().pingOk(); }

  public void pingFail(String cause) { getHealth().pingFail(cause); }

  public BBoolean ackAlarm(BAlarmRecord ackRequest) { return doAckAlarm(ackRequest); }

  public BBoolean doAckAlarm(BAlarmRecord ackRequest) { return getHealth().doAckAlarm(ackRequest); }
}
