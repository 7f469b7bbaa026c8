/*
 * Container warm-up that runs every enabled BWarmup child in turn and turns the concrete BWarmup
 * agent types into component-space mix-ins while enabled. It defaults to enabled yes and starts a
 * warm-up when the station starts. The first user activity cancels that run by killing the warm-up
 * thread, and children see the kill through checkInterrupted between steps. Completion is logged
 * with the elapsed time, plus the delay until cancellation when the run was cut short.
 */
package com.tridium.util.warmup;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.agent.AgentFilter;
import javax.baja.agent.AgentInfo;
import javax.baja.agent.AgentList;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A warmup type, its used in case services need to push incremental
 * warmup configurations.
 */
@NiagaraType
@NiagaraProperty(
  name = "enabled",
  type = "BWarmupEnableEnum",
  defaultValue = "BWarmupEnableEnum.yes",
  override = true
)
@NiagaraAction(
  name = "cancelWarmup"
)
public class BWarmupConfig
  extends BWarmup
{
  ////////////////////////////////////////////////////////////////
  // Property: enabled
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>enabled</code> property.
   *
   * @see #getEnabled
   */
  public static final Property enabled = newProperty(0, BWarmupEnableEnum.yes, null);

  /**
   * Invokes cancelWarmup, which dispatches to doCancelWarmup.
   */
  public void cancelWarmup() { invoke(cancelWarmup, null, null); }

  /**
   * Slot for the <code>cancelWarmup</code> action.
   *
   * @see #cancelWarmup()
   */
  public static final Action cancelWarmup = newAction(0, null);

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWarmupConfig.class);

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private static final Logger LOGGER = Logger.getLogger("web.warmup");
  /**
   * Set at first user activity; used only to report how long cancellation took.
   */
  private BAbsTime firstUserActivity;
  /**
   * Records the last enable or disable that toggleMixIns applied, so repeated enable calls can
   * return early.
   */
  private boolean mixInsEnabled;

  @Override
  public void started()
    throws Exception
  {
    // Mix-ins are registered before the inherited started sets status.
    toggleMixIns(true);
    super.started();
  }

  @Override
  public void stationStarted()
  {
    if (isEnabled())
    {
      // Goes through post, so the run happens on a WarmupThread, not the station start thread.
      warmup();
    }
  }

  @Override
  public void changed(Property p, Context cx)
  {
    // super updates status first; the mix-ins then follow the new enablement, and
    // toggleMixIns(true) disables them when isEnabled is now false.
    super.changed(p, cx);
    if (!isRunning()) return;
    if (p.equals(enabled) || p.equals(userActivityFound))
    {
      toggleMixIns(true);
    }
  }

  @Override
  public void userActivity()
  {
    // Unlike the inherited version this notifies no parent; it stamps the time and cancels a live
    // warm-up while the component runs.
    if (!hasUserActivity)
    {
      hasUserActivity = true;
      if (LOGGER.isLoggable(Level.FINE))
      {
        LOGGER.fine("First user Activity for " + getType());
      }
      firstUserActivity = BAbsTime.now();
      setRecentUserActivityFound(true);
      if (isRunning())
      {
        doCancelWarmup(null);
      }
    }
  }

  private void toggleMixIns(boolean running)
  {
    // Nothing to do when the mixins are already enabled
    if (running && isEnabled() && mixInsEnabled)
    {
      return;
    }

    // Without a component space there is nowhere to register mix-ins.
    if (getComponentSpace() == null)
    {
      return;
    }
    // Agents registered for this component whose type is BWarmup or a subtype; abstract agent
    // types are skipped below.
    AgentList warmupAgents = getAgents(null).filter(AgentFilter.is(BWarmup.TYPE));

    for (int i = 0; i < warmupAgents.size(); i++)
    {
      AgentInfo info = warmupAgents.get(i);
      if (!info.getAgentType().isAbstract())
      {
        try
        {
          if (running && isEnabled())
          {
            getComponentSpace().enableMixIn(info.getAgentType().getTypeSpec().getResolvedType());
            // The flag ends up reflecting the last agent handled; a failing agent is logged and
            // the rest are still tried.
            mixInsEnabled = true;
          }
          else
          {
            getComponentSpace().disableMixIn(info.getAgentType().getTypeSpec().getResolvedType());
            mixInsEnabled = false;
          }
        }
        catch (Exception e)
        {
          if (running && isEnabled())
          {
            LOGGER.log(Level.SEVERE, "Cannot register Warmup agent " + info.getAgentType() + " on" + getType(), e);
          }
          else
          {
            LOGGER.log(Level.SEVERE, "Cannot unregister Warmup agent " + info.getAgentType() + " on" + getType(), e);
          }
        }
      }
    }
  }

  @Override
  public void stopped()
  {
    // Stopping unregisters every concrete warm-up mix-in type.
    toggleMixIns(false);
  }

  public void doCancelWarmup(Context cx)
  {
    // Same permission rule as doWarmup; only a live warm-up thread is killed, and a failing kill
    // is logged, not thrown.
    if (!getPermissions(cx).hasAdminInvoke())
    {
      LOGGER.warning("canceling warm up requires Superuser permissions");
      return;
    }
    if (warmupThread != null && warmupThread.isAlive())
    {
      try
      {
        warmupThread.kill();
        if (LOGGER.isLoggable(Level.FINE))
        {
          LOGGER.fine(getType() + " warm up canceled");
        }
      }
      catch (Exception e)
      {
        LOGGER.log(Level.SEVERE, getType() + " warm up could not be canceled", e);
      }
    }
  }

  @Override
  public void doResetUserActivity(Context cx)
    throws Exception
  {
    // Children are reset before this component's own flags.
    for (BWarmup warmup : getChildren(BWarmup.class))
    {
      warmup.doResetUserActivity(cx);
    }
    super.doResetUserActivity(cx);
  }

  @Override
  public void runWarmup()
    throws Exception
  {
    for (BWarmup warmup : getChildren(BWarmup.class))
    {
      // Checked before each child, so a kill takes effect between children by throwing
      // WarmupInterruptError out of the loop; a child failure also ends the loop because doWarmup
      // rethrows.
      checkInterrupted();
      if (warmup.isEnabled())
      {
        // Children run on this thread with a null context, so each logs its own completion at
        // FINE.
        warmup.doWarmup(null);
      }
    }
  }

  @Override
  public void warmupCompleted(BRelTime time, Context cx)
  {
    // The run counts as useful when any child is enabled; with none enabled, nothing is logged
    // unless the run was interrupted.
    boolean useful = false;
    for (BWarmup warmup : getChildren(BWarmup.class))
    {
      if (warmup.isEnabled()) useful = true;
    }

    if (getInterrupted())
    {
      String details = "";
      if (firstUserActivity != null)
      {
        // Adds the time from first user activity to now: activity 10 s into the run and this log
        // at 12 s gives about 2 s.
        details = ", time to cancel " + firstUserActivity.delta(BAbsTime.now());
      }
      LOGGER.log(Level.INFO, getType() + " completed early in " + time + details);

    }
    else if (useful)
    {
      LOGGER.log(Level.INFO, getType() + " warmup completed in " + time);
    }
  }

  public static boolean isInterrupted()
  {
    // On a WarmupThread this calls its override, so a killed thread reads as interrupted; the
    // interrupt status is not cleared.
    return Thread.currentThread().isInterrupted();
  }

  public static void checkInterrupted()
  {
    // Being an Error, it passes through catch blocks for Exception, and BWarmup.doWarmup treats it
    // as an interruption rather than a fault.
    if (isInterrupted())
    {
      // Unchecked error, so callers need not declare it
      throw new WarmupInterruptError();
    }
  }

  public static class WarmupInterruptError
    extends Error
  {
    public WarmupInterruptError()
    {
      super();
    }

    public WarmupInterruptError(Throwable cause)
    {
      super(cause);
    }
  }
}
