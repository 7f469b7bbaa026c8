package javax.baja.driver;

import java.util.ArrayList;
import java.util.List;

import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmSourceInfo;
import javax.baja.driver.ping.BIPingable;
import javax.baja.driver.ping.BPingHealth;
import javax.baja.driver.ping.BPingMonitor;
import javax.baja.license.Feature;
import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.IFuture;

/**
 * BDeviceNetwork is the base class of a driver's network: it holds
 * the devices (directly or in device folders), pings, carries the
 * health of the network and checks the driver's licence feature
 * when started; an unlicensed network is in fault.
 */
public abstract class BDeviceNetwork
  extends BComponent
  implements BIPingable, BIDeviceFolder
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
   * Slot for the <code>monitor</code> property.
   */
  public static final Property monitor = newProperty(0, new BPingMonitor(), null);

  public BPingMonitor getMonitor() { return (BPingMonitor)get(monitor); }

  /**
   * Slot for the <code>ping</code> action.
   */
  public static final Action ping = newAction(Flags.ASYNC, null);

  public void ping() { invoke(ping, null, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDeviceNetwork.class);

////////////////////////////////////////////////////////////////
// Network
////////////////////////////////////////////////////////////////

  public final BDeviceNetwork getNetwork() { return this; }

  public abstract Type getDeviceType();

  /**
   * The type of the network's device folders; none by default.
   */
  public Type getDeviceFolderType() { return null; }

  /**
   * Get the devices of the network, those in device folders included.
   */
  public BDevice[] getDevices()
  {
    List<BDevice> list = new ArrayList<>();
    addDevices(this, list);
    return list.toArray(new BDevice[0]);
  }

  private static void addDevices(BComponent parent, List<BDevice> list)
  {
    for (BComponent c : parent.getChildComponents())
    {
      if (c instanceof BDevice) list.add((BDevice)c);
      else if (c instanceof BDeviceFolder) addDevices(c, list);
    }
  }

  /**
   * The licence feature the driver needs, or null if none.
   */
  public Feature getLicenseFeature()
  {
    return null;
  }

  /**
   * Check the licence feature: an unlicensed network is in fault.
   */
  public void started()
    throws Exception
  {
    super.started();
    try
    {
      Feature feature = getLicenseFeature();
      if (feature != null) feature.check();
      configOk();
    }
    catch (Exception e)
    {
      configFail(String.valueOf(e.getMessage()));
    }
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
   * Compute the status from enabled, the fault cause and the health,
   * then update the devices and network extensions.
   */
  public void updateStatus()
  {
    int bits = 0;
    if (!getEnabled()) bits |= BStatus.DISABLED;
    if (getFaultCause().length() > 0) bits |= BStatus.FAULT;
    if (getHealth().getDown()) bits |= BStatus.DOWN;
    if (getHealth().getAlarm()) bits |= BStatus.ALARM;
    setStatus(BStatus.make(bits));

    for (BDevice d : getDevices()) d.updateStatus();
    for (BNetworkExt e : getChildren(BNetworkExt.class)) e.updateStatus();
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
   * A network with no transport of its own is reachable.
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
