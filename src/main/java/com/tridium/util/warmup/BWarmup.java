/*
 * Abstract component and mix-in that runs a subclass's warm-up routine on its own lower-priority
 * thread and records the outcome in read-only properties. Invoking the warmup action goes through
 * post, which starts a WarmupThread unless one is alive. That thread calls doWarmup, which checks
 * enablement and admin permission, times runWarmup, stores the duration and sets status, fault
 * cause or interrupted. User activity arrives through userActivity and, via changed, can switch a
 * whenUserActivityFound warm-up from disabled to ok. killThread marks the thread dead and
 * interrupts it, which runWarmup code sees through the thread's isInterrupted.
 */
package com.tridium.util.warmup;

import java.security.AccessController;
import java.security.PrivilegedExceptionAction;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPermissions;
import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIMixIn;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.IFuture;

/**
 * A WarmUp base class.  A warm up process is a logic routine that is used
 * to seed collections and other resources with data.  A simple example
 * might be something like seed cache with ion lookups.  In general warm
 * up is an incremental process where the work is done in pieces so that
 * the application doing the warm up can continue to respond to user
 * requests without being significantly stalled.
 */
@NiagaraType
@NiagaraProperties({
  // These annotations declare the same slots, defaults and flags as the Property fields below;
  // READONLY keeps status and progress uneditable by users while this code sets them.
  @NiagaraProperty(
    name = "status",
    type = "BStatus",
    defaultValue = "BStatus.ok",
    flags = Flags.SUMMARY | Flags.READONLY
  ),
  @NiagaraProperty(
    name = "faultCause",
    type = "String",
    defaultValue = "",
    flags = Flags.SUMMARY | Flags.READONLY
  ),
  @NiagaraProperty(
    name = "enabled",
    type = "BWarmupEnableEnum",
    defaultValue = "BWarmupEnableEnum.whenUserActivityFound"
  ),
  @NiagaraProperty(
    name = "running",
    type = "boolean",
    defaultValue = "false",
    flags = Flags.SUMMARY | Flags.READONLY
  ),
  @NiagaraProperty(
    name = "interrupted",
    type = "boolean",
    defaultValue = "false",
    flags = Flags.SUMMARY | Flags.READONLY
  ),
  @NiagaraProperty(
    name = "userActivityFound",
    type = "boolean",
    defaultValue = "false",
    flags = Flags.READONLY
  ),
  @NiagaraProperty(
    name = "recentUserActivityFound",
    type = "boolean",
    defaultValue = "false",
    flags = Flags.SUMMARY | Flags.READONLY
  ),
  @NiagaraProperty(
    name = "lastWarmupTime",
    type = "BRelTime",
    defaultValue = "BRelTime.DEFAULT",
    flags = Flags.READONLY,
    facets = {
      @Facet(name = "BFacets.SHOW_MILLISECONDS", value = "BBoolean.TRUE"),
      @Facet(name = "BFacets.MIN", value = "BRelTime.make(1)")
    }
  )
})
@NiagaraActions({
  // warmup is flagged ASYNC, yet post handles it itself without calling super; resetUserActivity
  // is dispatched normally to doResetUserActivity.
  @NiagaraAction(
    name = "warmup",
    flags = Flags.ASYNC
  ),
  @NiagaraAction(
    name = "resetUserActivity"
  )
})
public abstract class BWarmup
  extends BComponent
  implements BIMixIn
{
  // /////////////////////////////////////////////////////////////////////////
  // Properties
  // /////////////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>status</code> property.
   *
   * @see #getStatus
   */
  public static final Property status = newProperty(Flags.SUMMARY | Flags.READONLY, BStatus.ok, null);

  /**
   * The summary status of this object.
   *
   * @return status property
   */
  public BStatus getStatus() { return (BStatus) get(status); }

  /**
   * Set method for the <code>status</code> property.
   *
   * @see #getStatus
   */
  public void setStatus(BStatus v) { set(status, v, null); }

  /**
   * Slot for the <code>faultCause</code> property.
   *
   * @see #getFaultCause
   */
  public static final Property faultCause = newProperty(Flags.SUMMARY | Flags.READONLY, "", null);

  /**
   * If there is a fault, review the cause for that fault.
   *
   * @return faultCause property
   */
  public String getFaultCause() { return getString(faultCause); }

  /**
   * Set method for the <code>faultCause</code> property.
   *
   * @see #getFaultCause
   */
  public void setFaultCause(String v) { setString(faultCause, v, null); }

  /**
   * Slot for the <code>enabled</code> property.
   *
   * @see #getEnabled
   */
  public static final Property enabled = newProperty(0, BWarmupEnableEnum.whenUserActivityFound, null);

  /**
   * Controls when the warm up of this object is allowed to run.
   *
   * @return enabled property
   */
  public BWarmupEnableEnum getEnabled() { return (BWarmupEnableEnum) get(enabled); }

  /**
   * Set method for the <code>enabled</code> property.
   *
   * @see #getEnabled
   */
  public void setEnabled(BWarmupEnableEnum v) { set(enabled, v, null); }

  /**
   * Slot for the <code>running</code> property.
   *
   * @see #getRunning
   */
  public static final Property running = newProperty(Flags.SUMMARY | Flags.READONLY, false, null);

  /**
   * Is this object actively running the warm up process.
   *
   * @return running property
   */
  public boolean getRunning() { return getBoolean(running); }

  /**
   * Set method for the <code>running</code> property.
   *
   * @see #getRunning
   */
  public void setRunning(boolean v) { setBoolean(running, v, null); }

  /**
   * Slot for the <code>interrupted</code> property.
   *
   * @see #getInterrupted
   */
  public static final Property interrupted = newProperty(Flags.SUMMARY | Flags.READONLY, false, null);

  /**
   * Interrupted is set if an external event has altered this objects
   * ability to continue warming up.
   *
   * @return interrupted property
   */
  public boolean getInterrupted() { return getBoolean(interrupted); }

  /**
   * Set method for the <code>interrupted</code> property.
   *
   * @see #getInterrupted
   */
  public void setInterrupted(boolean v) { setBoolean(interrupted, v, null); }

  /**
   * Slot for the <code>userActivityFound</code> property.
   *
   * @see #getUserActivityFound
   */
  public static final Property userActivityFound = newProperty(Flags.READONLY, false, null);

  /**
   * Has there ever been any form of user activity on this station?
   *
   * @return userActivityFound property
   */
  public boolean getUserActivityFound() { return getBoolean(userActivityFound); }

  /**
   * Set method for the <code>userActivityFound</code> property.
   *
   * @see #getUserActivityFound
   */
  public void setUserActivityFound(boolean v) { setBoolean(userActivityFound, v, null); }

  /**
   * Slot for the <code>recentUserActivityFound</code> property.
   *
   * @see #getRecentUserActivityFound
   */
  public static final Property recentUserActivityFound = newProperty(Flags.SUMMARY | Flags.READONLY, false, null);

  /**
   * Has there been any recent user activity?
   *
   * @return recentUserActivityFound property
   */
  public boolean getRecentUserActivityFound() { return getBoolean(recentUserActivityFound); }

  /**
   * Set method for the <code>recentUserActivityFound</code> property.
   *
   * @see #getRecentUserActivityFound
   */
  public void setRecentUserActivityFound(boolean v) { setBoolean(recentUserActivityFound, v, null); }

  /**
   * Slot for the <code>lastWarmupTime</code> property.
   *
   * @see #getLastWarmupTime
   */
  public static final Property lastWarmupTime = newProperty(Flags.READONLY, BRelTime.DEFAULT,
    BFacets.make(BFacets.make(BFacets.SHOW_MILLISECONDS, BBoolean.TRUE), BFacets.make(BFacets.MIN, BRelTime.make(1L))));

  /**
   * How long did the last warm up take?
   *
   * @return lastWarmupTime property
   */
  public BRelTime getLastWarmupTime() { return (BRelTime) get(lastWarmupTime); }

  /**
   * Set method for the <code>lastWarmupTime</code> property.
   *
   * @see #getLastWarmupTime
   */
  public void setLastWarmupTime(BRelTime v) { set(lastWarmupTime, v, null); }

  // /////////////////////////////////////////////////////////////////////////
  // Actions
  // /////////////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>warmup</code> action.
   *
   * @see #warmup()
   */
  public static final Action warmup = newAction(Flags.ASYNC, null);

  /**
   * The warmup action attempts to invoke the warmup for this component.
   * This action invocation will typically happen in another thread.
   *
   * @see #doWarmup
   */
  public void warmup() { invoke(warmup, null, null); }

  /**
   * Slot for the <code>resetUserActivity</code> action.
   *
   * @see #resetUserActivity()
   */
  public static final Action resetUserActivity = newAction(0, null);

  /**
   * Reset any user activity flags and start again at looking
   * for activity.
   */
  public void resetUserActivity() { invoke(resetUserActivity, null, null); }

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }

  /**
   * Run the actual warmup.
   * This method is called when the warm up is allowed to proceed.
   *
   * @throws Exception if there is an error or InterruptedException.
   */
  public abstract void runWarmup() throws Exception;

  /////////////////////////////////////////////////////////////
  // Base Component Overrides
  /////////////////////////////////////////////////////////////

  /**
   * Test whether warm up is enabled for this object.
   */
  public boolean isEnabled()
  {
    // && binds tighter than ||, so this is true for yes, or for whenUserActivityFound once
    // userActivityFound is set; no gives false.
    return getEnabled().equals(BWarmupEnableEnum.yes) ||
           getEnabled().equals(BWarmupEnableEnum.whenUserActivityFound) && getUserActivityFound();
  }

  @Override
  public void started()
    throws Exception
  {
    // Status at start reflects only enablement, so any stored fault status is replaced.
    setStatus(isEnabled() ? BStatus.ok : BStatus.disabled);
  }

  @Override
  public IFuture post(Action action, BValue argument, Context cx)
  {
    // Only the warmup action is diverted; every other action takes the normal post path.
    if (action.equals(warmup))
    {
      // monitor is static, so checking and starting threads is serialized across every BWarmup
      // instance, though each instance keeps its own warmupThread.
      synchronized (monitor)
      {
        // isAlive() here is Thread's final liveness test, not WarmupThread's private kill flag, so
        // a killed thread still blocks a new run until it has actually ended.
        if (warmupThread != null && warmupThread.isAlive())
        {
          LOGGER.warning("Warm up is already running, please wait for previous warmup to complete.");
          return null;
        }
        // The caller's context goes to the thread so doWarmup checks that user's permissions and
        // picks the log level from it.
        warmupThread = new WarmupThread(cx);
        warmupThread.start();
        // Null is returned on both paths, so callers get no future to wait on.
        return null;
      }
    }
    else
    {
      return super.post(action, argument, cx);
    }
  }

  @Override
  public void changed(Property p, Context cx)
  {
    // isRunning is the inherited component lifecycle test, not the running property; changes
    // before the component runs are ignored.
    if (!isRunning()) return;
    if (p.equals(enabled) || p.equals(userActivityFound))
    {
      // Changing the enable mode or gaining user activity re-evaluates status between ok and
      // disabled.
      setStatus(isEnabled() ? BStatus.ok : BStatus.disabled);
    }
    else if (p.equals(recentUserActivityFound))
    {
      // Recent activity is promoted to the lasting userActivityFound flag once; that set re-enters
      // changed and updates status.
      if (getRecentUserActivityFound() && !getUserActivityFound())
      {
        setUserActivityFound(true);
      }
    }
  }

  public void warmupCompleted(BRelTime time, Context cx)
  {
    // User requests get warm up logged as info, standard request get warm
    // up logged as fine
    Level level = cx != null ? Level.INFO : Level.FINE;
    // BWarmupConfig overrides this to log with its own details.
    LOGGER.log(level, getType() + " warmup completed in " + time);
  }

  // final so the enablement, permission, timing and status handling always wraps runWarmup.
  public final void doWarmup(Context cx)
    throws Exception
  {
    // A disabled warm-up returns silently, leaving running, interrupted and status unchanged.
    if (!isEnabled()) return;
    // getPermissions caps non-superusers at operatorRead, so any context carrying a non-superuser
    // is refused here.
    if (!getPermissions(cx).hasAdminInvoke())
    {
      LOGGER.warning("warm up requires Superuser permissions");
      return;
    }
    setRunning(true);
    // interrupted is cleared per run so it describes only the latest attempt.
    setInterrupted(false);
    long start = System.nanoTime();

    try
    {
      runWarmup();
      double end = System.nanoTime();
      // The nanoTime difference is divided by one million and truncated to whole milliseconds:
      // 2,500,000 ns becomes 2 ms.
      BRelTime time = BRelTime.make((long) ((end - start) / CONVERT_TO_MILLIS));
      setLastWarmupTime(time);

      warmupCompleted(time, cx);

      // Status is recomputed rather than forced to ok, since enablement may have changed during
      // the run; a fault from an earlier run is cleared here.
      setStatus(isEnabled() ? BStatus.ok : BStatus.disabled);
      setFaultCause("");
    }
    catch (Throwable e)
    {
      // Throwable is caught so WarmupInterruptError, an Error, is handled here as well; elapsed
      // time is recorded on every path.
      double end = System.nanoTime();
      BRelTime time = BRelTime.make((long) ((end - start) / CONVERT_TO_MILLIS));
      setLastWarmupTime(time);

      // Interruptions are not faults: status is left alone, completion is logged as usual, and the
      // throwable is logged only at FINE.
      if (e instanceof InterruptedException
          || e instanceof BWarmupConfig.WarmupInterruptError)
      {
        setInterrupted(true);
        warmupCompleted(time, cx);

        if (LOGGER.isLoggable(Level.FINE))
        {
          LOGGER.log(Level.FINE, getType() + " interrupted", e);
        }
      }
      else
      {
        // Any other failure marks the component faulted, with the throwable's text as the cause.
        LOGGER.log(Level.SEVERE, getType() + " could not be completed", e);
        setStatus(BStatus.fault);
        setFaultCause(e.toString());
      }
      // Rethrowing lets callers such as BWarmupConfig.runWarmup stop their loop; WarmupThread.run
      // discards it after the logging above.
      throw e;
    }
    finally
    {
      // running is cleared on success, interruption and failure alike.
      setRunning(false);
    }
  }

  public void doResetUserActivity(Context cx)
    throws Exception
  {
    // Clearing both flags runs changed, so a running whenUserActivityFound warm-up returns to
    // disabled status.
    setRecentUserActivityFound(false);
    setUserActivityFound(false);
    hasUserActivity = false;
  }

  @Override
  public String getDisplayNameInParent(Context cx)
  {
    // Shown by its type's display name rather than its slot name.
    return getType().getDisplayName(cx);
  }

  @Override
  public BPermissions getPermissions(Context cx)
  {
    // A context whose user is not a superuser is capped at operatorRead, or none when the
    // inherited permissions lack it; null contexts, contexts without a user, and superusers get
    // the inherited permissions.
    if (cx != null && cx.getUser() != null && !cx.getUser().getPermissions().isSuperUser())
    {
      if (super.getPermissions(cx).hasOperatorRead())
        return BPermissions.operatorRead;
      else
        return BPermissions.none;
    }
    return super.getPermissions(cx);
  }

  public void killThread()
    throws Exception
  {
    // Uses the same static monitor as post, so no thread is started while a kill is in progress.
    synchronized (monitor)
    {
      if (warmupThread != null)
      {
        warmupThread.kill();
      }
    }
  }

  protected class WarmupThread
    extends Thread
  {
    WarmupThread(Context cx)
    {
      super(BWarmup.this.getType() + "Warmup");
      // A new thread takes the creating thread's priority, so this runs one step below the thread
      // that posted the action.
      this.setPriority(getPriority() - 1);
      // isAlive is a private kill flag, distinct from Thread.isAlive().
      this.isAlive = true;
      this.cx = cx;
    }

    @Override
    public void run()
    {
      try
      {
        // doWarmup has already logged and recorded any failure, so the throwable is dropped here.
        BWarmup.this.doWarmup(cx);
      }
      catch (BWarmupConfig.WarmupInterruptError | Exception e)
      {
      }
    }

    @Override
    public boolean isInterrupted()
    {
      // Once kill has cleared the flag this reports interrupted even if the interrupt status was
      // later cleared, for instance by catching InterruptedException;
      // BWarmupConfig.checkInterrupted reads it through Thread.currentThread().
      if (!isAlive)
      {
        return true;
      }
      else
      {
        return super.isInterrupted();
      }
    }

    public void kill()
      throws Exception
    {
      // Thread.interrupt can run an access check under a security manager, so both steps run as a
      // privileged action; the flag is set first so isInterrupted is true from then on.
      AccessController.doPrivileged((PrivilegedExceptionAction<Void>) () -> {
        isAlive = false;
        interrupt();
        return null;
      });
    }

    /**
     * volatile because kill writes it from another thread while the warm-up thread reads it.
     */
    private volatile boolean isAlive;
    private final Context cx;
  }

  @Override
  public BIcon getIcon()
  {
    return ICON;
  }

  public static boolean isMainWarmup(Type serviceType, BWarmup warmup)
  {
    // Returns false when no service of that type is registered.
    BComponent service = Sys.findService(serviceType).orElse(null);

    if (service != null)
    {
      BComplex parent = warmup.getParent();

      // A warm-up placed directly under the service counts only if it is the first child of its
      // exact class.
      if (parent == service)
      {
        BWarmup[] warmups = service.getChildren(warmup.getClass());
        return warmups.length > 0
               && warmups[0] == warmup;
      }
      else
      {
        // Otherwise it must sit in a BWarmupConfig child of the service, that config must be the
        // first of its class, and the warm-up must be that config's mix-in of its own type.
        if (parent instanceof BWarmupConfig && parent.asComponent().getParent() == service)
        {
          BObject[] configs = service.getChildren(parent.getClass());
          if (configs.length > 0
              && configs[0] == parent)
          {
            BObject mixIn = parent.asComponent().getMixIn(warmup.getType());
            return mixIn == warmup;
          }
          else
          {
            return false;
          }
        }
        else
        {
          return false;
        }
      }
    }
    else
    {
      return false;
    }
  }

  public void userActivity()
  {
    // hasUserActivity lets only the first call on this instance act; later calls do nothing.
    if (!hasUserActivity)
    {
      hasUserActivity = true;
      if (LOGGER.isLoggable(Level.FINE))
      {
        LOGGER.fine("First user Activity for " + getType());
      }

      // Setting the recent flag runs changed, which promotes it to userActivityFound; the parent
      // config is then told so it can cancel its own run.
      setRecentUserActivityFound(true);
      BComplex parent = getParent();
      if (parent instanceof BWarmupConfig)
      {
        ((BWarmupConfig) parent).userActivity();
      }
    }
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private static final BIcon ICON = BIcon.std("log.png");
  public static final Type TYPE = Sys.loadType(BWarmup.class);
  private static final Logger LOGGER = Logger.getLogger("web.warmup");
  // Nanoseconds per millisecond, used to turn nanoTime differences into BRelTime.
  private static final double CONVERT_TO_MILLIS = 1000000;
  // Static, so one lock guards thread start and kill for all warm-up instances.
  private static final Object monitor = new Object();
  //  IncrementalWarmup Lifecycle data
  protected volatile WarmupThread warmupThread;
  //  User activity indicators
  protected volatile boolean hasUserActivity;
}
