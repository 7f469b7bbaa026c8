package javax.baja.driver.util;

import javax.baja.control.trigger.BTimeTrigger;
import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.status.BIStatus;
import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.NotRunningException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.IFuture;

/**
 * BDescriptor is the base class of a driver's work items (imports,
 * exports): its execute action runs when its executionTime trigger
 * fires or when invoked; the outcome is kept in the last attempt,
 * success and failure times, the fault cause and the status.
 */
public abstract class BDescriptor
  extends BComponent
  implements BIStatus
{

  /**
   * Slot for the <code>status</code> property.
   */
  public static final Property status = newProperty(Flags.READONLY | Flags.TRANSIENT, BStatus.ok, null);

  public BStatus getStatus() { return (BStatus)get(status); }
  public void setStatus(BStatus v) { set(status, v, null); }

  /**
   * Slot for the <code>state</code> property.
   */
  public static final Property state = newProperty(Flags.READONLY | Flags.TRANSIENT, BDescriptorState.idle, null);

  public BDescriptorState getState() { return (BDescriptorState)get(state); }
  public void setState(BDescriptorState v) { set(state, v, null); }

  /**
   * Slot for the <code>enabled</code> property.
   */
  public static final Property enabled = newProperty(0, true, null);

  public boolean getEnabled() { return getBoolean(enabled); }
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

  /**
   * Slot for the <code>executionTime</code> property.
   */
  public static final Property executionTime = newProperty(0, new BTimeTrigger(), null);

  public BTimeTrigger getExecutionTime() { return (BTimeTrigger)get(executionTime); }
  public void setExecutionTime(BTimeTrigger v) { set(executionTime, v, null); }

  /**
   * Slot for the <code>lastAttempt</code> property.
   */
  public static final Property lastAttempt = newProperty(Flags.READONLY, BAbsTime.NULL, null);

  public BAbsTime getLastAttempt() { return (BAbsTime)get(lastAttempt); }
  public void setLastAttempt(BAbsTime v) { set(lastAttempt, v, null); }

  /**
   * Slot for the <code>lastSuccess</code> property.
   */
  public static final Property lastSuccess = newProperty(Flags.READONLY, BAbsTime.NULL, null);

  public BAbsTime getLastSuccess() { return (BAbsTime)get(lastSuccess); }
  public void setLastSuccess(BAbsTime v) { set(lastSuccess, v, null); }

  /**
   * Slot for the <code>lastFailure</code> property.
   */
  public static final Property lastFailure = newProperty(Flags.READONLY, BAbsTime.NULL, null);

  public BAbsTime getLastFailure() { return (BAbsTime)get(lastFailure); }
  public void setLastFailure(BAbsTime v) { set(lastFailure, v, null); }

  /**
   * Slot for the <code>faultCause</code> property.
   */
  public static final Property faultCause = newProperty(Flags.READONLY | Flags.TRANSIENT, "", null);

  public String getFaultCause() { return getString(faultCause); }
  public void setFaultCause(String v) { setString(faultCause, v, null); }

  /**
   * Slot for the <code>execute</code> action.
   */
  public static final Action execute = newAction(Flags.ASYNC | Flags.SUMMARY, null);

  public void execute() { invoke(execute, null, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDescriptor.class);

////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////

  /**
   * Get the network of a running descriptor.
   */
  public BDeviceNetwork getNetwork()
  {
    if (!isRunning()) throw new NotRunningException();
    for (BComplex p = getParent(); p != null; p = p.getParent())
      if (p instanceof BDeviceNetwork) return (BDeviceNetwork)p;
    return null;
  }

  /**
   * Get the device the descriptor is under, or null.
   */
  public BDevice getDevice()
  {
    for (BComplex p = getParent(); p != null; p = p.getParent())
      if (p instanceof BDevice) return (BDevice)p;
    return null;
  }

  public boolean isDisabled() { return getStatus().isDisabled(); }

////////////////////////////////////////////////////////////////
// Execution
////////////////////////////////////////////////////////////////

  /**
   * An execute of an enabled, idle descriptor whose device is not in
   * fault is posted through postExecute; any other is dropped.
   */
  public IFuture post(Action action, BValue arg, Context cx)
  {
    if (action != execute) return super.post(action, arg, cx);
    if (isDisabled() || getState() != BDescriptorState.idle) return null;
    if (getDevice() != null && getDevice().getStatus().isFault()) return null;
    setLastAttempt(Clock.time());
    setState(BDescriptorState.pending);
    return postExecute(action, arg, cx);
  }

  /**
   * Queue the execute; by default on the engine thread.
   */
  protected IFuture postExecute(Action action, BValue arg, Context cx)
  {
    return super.post(action, arg, cx);
  }

  public abstract void doExecute()
    throws Exception;

  public void executeInProgress()
  {
    setState(BDescriptorState.inProgress);
  }

  public void executeOk()
  {
    setLastSuccess(Clock.time());
    setFaultCause("");
    setState(BDescriptorState.idle);
    updateStatus();
  }

  public void executeFail(String cause)
  {
    setLastFailure(Clock.time());
    setFaultCause(cause == null ? "" : cause);
    setState(BDescriptorState.idle);
    updateStatus();
  }

  public void executeFail(Throwable e)
  {
    executeFail(e.toString());
  }

  /**
   * Disabled with the descriptor or its device; in fault when the
   * last failure is not older than the last success.
   */
  public void updateStatus()
  {
    int bits = 0;
    BDevice device = getDevice();
    if (!getEnabled() || (device != null && device.getStatus().isDisabled())) bits |= BStatus.DISABLED;
    if (!getLastFailure().isNull() && !getLastFailure().isBefore(getLastSuccess())) bits |= BStatus.FAULT;
    setStatus(BStatus.make(bits));
  }

  public void started()
    throws Exception
  {
    super.started();
    updateStatus();
    linkTo("executionLink", getExecutionTime(), BTimeTrigger.fireTrigger, execute);
  }

  public void stopped()
    throws Exception
  {
    super.stopped();
    Property link = getProperty("executionLink");
    if (link != null) remove(link);
  }

  public void changed(Property p, Context cx)
  {
    super.changed(p, cx);
    if (p == enabled && isRunning()) updateStatus();
  }
}
