package javax.baja.sys;

import java.util.concurrent.CompletableFuture;

import javax.baja.license.Feature;
import javax.baja.status.BStatus;

/**
 * BAbstractService is the base of a station's services: a component
 * that registers as a service when mounted, is enabled or disabled,
 * and faults when its configuration fails or its licence feature is
 * not licensed.  A service whose getLicenseFeature() throws does not
 * start: serviceStarted() is not called and the service is in fault.
 */
public abstract class BAbstractService
  extends BComponent
  implements BIService
{
  /** True if the service is to run. */
  public static final Property enabled = newProperty(0, true, null);
  /** The service's status: disabled, fault or ok. */
  public static final Property status = newProperty(Flags.READONLY | Flags.TRANSIENT, BStatus.ok, null);
  /** Why the service is in fault, or empty. */
  public static final Property faultCause = newProperty(Flags.READONLY | Flags.TRANSIENT, "", null);

  public boolean getEnabled() { return getBoolean(enabled); }
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }
  public BStatus getStatus() { return (BStatus)get(status); }
  public String getFaultCause() { return getString(faultCause); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAbstractService.class);

////////////////////////////////////////////////////////////////
// BIService
////////////////////////////////////////////////////////////////

  /**
   * The types the service is found by: its own.
   */
  public Type[] getServiceTypes() { return new Type[] { getType() }; }

  public void serviceStarted()
    throws Exception
  {
  }

  public void serviceStopped()
    throws Exception
  {
  }

  /**
   * The licence feature the service needs, or null if none.
   */
  public Feature getLicenseFeature()
  {
    return null;
  }

  /**
   * Return true if serviceStarted() completes whenServiceStarted()
   * itself, later.
   */
  public boolean completesStarted() { return false; }

  /**
   * Completed once the service has started.
   */
  public CompletableFuture<Void> whenServiceStarted() { return started; }

////////////////////////////////////////////////////////////////
// Status
////////////////////////////////////////////////////////////////

  public boolean isDisabled() { return getStatus().isDisabled(); }
  public boolean isFault() { return getStatus().isFault(); }
  public boolean isOperational() { return !isDisabled() && !isFault(); }

  /**
   * Return true if the service is in a fault no setting clears:
   * its licence feature is not licensed.
   */
  public boolean isFatalFault() { return fatalFault; }

  /**
   * Put the service in fault for the given cause.
   */
  public void configFail(String cause)
  {
    setString(faultCause, cause == null ? "" : cause, null);
    updateStatus();
  }

  /**
   * Clear the fault of the service.
   */
  public void configOk()
  {
    setString(faultCause, "", null);
    updateStatus();
  }

  /**
   * Compute the status from enabled and the fault cause.
   */
  public void updateStatus()
  {
    int bits = getEnabled() ? 0 : BStatus.DISABLED;
    if (getFaultCause().length() > 0) bits |= BStatus.FAULT;
    set(status, BStatus.make(bits), null);
  }

  /** Called when the service is enabled. */
  public void enabled() {}

  /** Called when the service is disabled. */
  public void disabled() {}

  public void changed(Property property, Context context)
  {
    super.changed(property, context);
    if (property != enabled || !isRunning()) return;
    updateStatus();
    if (getEnabled()) enabled(); else disabled();
  }

  /**
   * Before serviceStarted: check the licence feature; when it is
   * not licensed the service faults and the start stops here.
   */
  public Object fw(int x, Object a, Object b, Object c, Object d)
  {
    if (x == 15)
    {
      try
      {
        Feature feature = getLicenseFeature();
        if (feature != null) feature.check();
      }
      catch (RuntimeException e)
      {
        fatalFault = true;
        configFail(String.valueOf(e.getMessage()));
        throw e;
      }
      updateStatus();
      if (!completesStarted()) started.complete(null);
    }
    return super.fw(x, a, b, c, d);
  }

  private final CompletableFuture<Void> started = new CompletableFuture<>();
  private boolean fatalFault;
}
