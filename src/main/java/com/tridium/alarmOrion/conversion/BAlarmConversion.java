/*
 * Starts a subclass-supplied BAlarmConversionJob and mirrors its counts into properties. Its
 * parent must be a BOrionAlarmService. doRun resets the counters, submits the job, and schedules
 * the hidden update action once after one second and then every three seconds. doUpdate copies the
 * job's counts while the job is alive. Once the job is not alive, doUpdate zeroes the counts and
 * cancels the periodic ticket.
 */
package com.tridium.alarmOrion.conversion;

import com.tridium.alarm.BTextCustomizer;
import com.tridium.alarm.BTextOp;

import javax.baja.alarmOrion.BOrionAlarmService;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Clock;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;

/**
 * BAlarmConversion
 *
 */
public abstract class BAlarmConversion
    extends BComponent
{
//region 1 Properties


  public boolean getRunning() { return getBoolean(running); }
  public void setRunning(boolean v) { setBoolean(running, v, null); }
  public static final Property running = newProperty(11, false, null);

  public double getRemaining() { return getDouble(remaining); }
  public void setRemaining(double v) { setDouble(remaining, v, null); }
  /**
   * Counts are doubles, shown with no decimal places through the precision facet.
   */
  public static final Property remaining = newProperty(11, 0, BFacets.make("precision", 0));

  public double getSucceeded() { return getDouble(succeeded); }
  public void setSucceeded(double v) { setDouble(succeeded, v, null); }
  public static final Property succeeded = newProperty(11, 0, BFacets.make("precision", 0));

  public double getFailed() { return getDouble(failed); }
  public void setFailed(double v) { setDouble(failed, v, null); }
  public static final Property failed = newProperty(11, 0, BFacets.make("precision", 0));


  public String getAlarmClass() { return getString(alarmClass); }
  public void setAlarmClass(String v) { setString(alarmClass, v, null); }
  public static final Property alarmClass = newProperty(0, "%alarmClass%",
      BFacets.make("fieldEditor", BString.make("alarm:DeviceExtAlarmClassFE")));

  public BTextCustomizer getSourceName() { return (BTextCustomizer)get(sourceName); }
  public void setSourceName(BTextCustomizer v) { set(sourceName, v, null); }
  public static final Property sourceName =
      newProperty(0, new BTextCustomizer(BTextOp.useExisting, BFormat.make("%displayName%:")), null);

  public boolean getChangeLastUpdated() { return getBoolean(changeLastUpdated); }
  public void setChangeLastUpdated(boolean v) { setBoolean(changeLastUpdated, v, null); }
  public static final Property changeLastUpdated = newProperty(0, false, null);

//endregion

//region 2 Actions
  public void run() { invoke(run, null, null); }
  public static final Action run = newAction(0, null);

  public void update() { invoke(update, null, null); }
  /**
   * Hidden, and invoked by the clock schedules that doRun sets up.
   */
  public static final Action update = newAction(Flags.HIDDEN, null);
//endregion

//region 4 Static

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAlarmConversion.class);

  @Override
  public boolean isParentLegal(BComponent c) { return c.getType().is(BOrionAlarmService.TYPE); }

  protected abstract BAlarmConversionJob getAlarmConversionJob();

  public void doRun()
  {
    // isRunning is the component's running state in the station, not the running property. A
    // converter that has not been started cannot run.
    if (!isRunning())
      throw new BajaRuntimeException("Converter must be on alarm service to run.");

    setRemaining(0);
    setSucceeded(0);
    setFailed(0);

    setRunning(true);

    // Each run gets a new job from the subclass, and it replaces the reference to any earlier job.
    job = getAlarmConversionJob();
    job.submit(null);

    // first update after one second
    Clock.schedule(this, BRelTime.makeSeconds(1), update, null);

    // then keep updating until the job is no longer alive
    if (ticket != null && !ticket.isExpired())
      ticket.cancel();
    // Any earlier periodic ticket is cancelled first, so repeated runs leave one three-second
    // schedule. The one-second update is not tracked.
    ticket = Clock.schedulePeriodically(this, BRelTime.makeSeconds(3), update, null);
  }

  public void doUpdate()
  {
    if (!isRunning())
      throw new BajaRuntimeException("Converter must be on alarm service to run.");

    // A finished job, or no job, sets running to false and zeroes the counts, so the final counts
    // do not remain on the component after the next update.
    if (job != null && job.isAlive())
    {
      setRunning(true);
      setRemaining(job.getRemaining());
      setSucceeded(job.getSucceeded());
      setFailed(job.getFailed());

      if (!job.isAlive())
      {
        if (ticket != null && !ticket.isExpired())
          ticket.cancel();
      }
    }
    else
    {
      // Set everything back to zero
      setRunning(false);
      setRemaining(0);
      setSucceeded(0);
      setFailed(0);
      if (ticket != null && !ticket.isExpired())
        ticket.cancel();
    }
  }

  public BIcon getIcon() { return icon; }
  private static final BIcon icon = BIcon.std("fileConverter.png");
//endregion

//region 5 Member Variables

  private Clock.Ticket ticket;
  private BAlarmConversionJob job = null;

//endregion
}
