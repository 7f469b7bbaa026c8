/*
 * Binding that records its target value into a BoundTimeSeries. While bound, a clock ticket
 * invokes the sample action every 500 ms, and every value change invokes it as well; doSample
 * appends the current value to the series. The series is created on first request and dropped when
 * the binding becomes unbound, so each bound period starts a fresh series.
 */
package javax.baja.chart.binding;

import com.tridium.chart.BoundTimeSeries;

import javax.baja.chart.Series;
import javax.baja.sys.Action;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BValueChartBinding converts a BValue into a short-term
 * memory series of data.  A BRelTime is used to establish
 * the window of time memory.  This window must be large
 * enough to keep a reasonable depth of datapoints without
 * causing a minor drift when the scheduling timer looses
 * time.
 * 
 */
public class BValueChartBinding
  extends BChartBinding
{
  ////////////////////////////////////////////////////////////////
  // timeWindow
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>timeWindow</code> property.
   * Duration of the watched time window.
   */
  public static final Property timeWindow = newProperty(0, BRelTime.makeMinutes(5), null);

  /**
   * Get the <code>timeWindow</code> property.
   * Duration of the watched time window.
   */
  public BRelTime getTimeWindow() { return (BRelTime)get(timeWindow); }

  /**
   * Set the <code>timeWindow</code> property.
   * Duration of the watched time window.
   */
  public void setTimeWindow(BRelTime v) { set(timeWindow, v, null); }

  ////////////////////////////////////////////////////////////////
  // sample
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>sample</code> action.
   * Take a sample of the value and add to
   * the bound series.
   */
  public static final Action sample = newAction(Flags.HIDDEN, null);

  /**
   * Invoke the <code>sample</code> action.
   * Take a sample of the value and add to
   * the bound series.
   */
  public void sample() { invoke(sample, null, null); }

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  /**
   * @return Type
   */
  public Type getType() { return TYPE; }

  /**
   * Type
   */
  public static final Type TYPE = Sys.loadType(BValueChartBinding.class);

  ////////////////////////////////////////////////////////////////
  // Series
  ////////////////////////////////////////////////////////////////

  /**
   * Construct the observed series.
   */
  public Series createSeries()
  {
    // Created lazily and cached, so repeated calls return the same series until unbound() clears
    // it.
    if (series == null) series = new BoundTimeSeries(this);
    return series;
  }

  ////////////////////////////////////////////////////////////////
  // Bindings
  ////////////////////////////////////////////////////////////////
  
  /** Schedule the ticket for the record event. */
  protected void bound()
  {
    // super.bound() asks the chart model to resync before the periodic ticket is scheduled.
    super.bound();

    // The 500 ms sampling period is fixed and does not depend on timeWindow; each tick invokes the
    // sample action, which runs doSample.
    ticket = Clock.schedulePeriodically(this, BRelTime.make(500L), sample, null);
  }

  /** Cancel the ticket for the record event. */
  protected void unbound()
  {
    // The ticket is cancelled and cleared, so a later bound() schedules exactly one new ticket.
    if (ticket != null)
    {
      ticket.cancel();
      ticket = null;
    }
    // Dropping the series means the next createSeries starts empty; until then doSample records
    // nothing.
    series = null;

    // The model resync runs last, after sampling has stopped and the series is gone.
    super.unbound();
  }

  /** Sample when the value changes. */
  protected void valueChanged()
  {
    // The value goes through the sample action instead of calling doSample directly.
    this.sample();
  }

  ////////////////////////////////////////////////////////////////
  // Sampling
  ////////////////////////////////////////////////////////////////
  
  /** Sample method to record the bound values into the series. */
  public void doSample()
  {
    BObject value = get();
    // Targets that are not BValues are skipped without recording anything.
    if (!value.isValue()) return;

    // The series is null before createSeries first runs and after unbound, so samples taken then
    // are dropped.
    if (series != null)
      series.sample(value.asValue());
  }

  ////////////////////////////////////////////////////////////////
  // Attributes
  ////////////////////////////////////////////////////////////////

  private Clock.Ticket ticket;
  private BoundTimeSeries series;
}
