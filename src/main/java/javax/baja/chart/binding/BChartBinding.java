/*
 * Abstract base for bindings that feed series into a parent BChart, carrying the series name, x
 * and y axis specs, brush and pen. It caches whether the binding is bound and reconciles that flag
 * on start and on every target change, calling bound() or unbound() only when the state flips.
 * Both callbacks ask the chart's BoundChartModel to resync its specs, and the model then calls
 * createSeries on each bound binding. While bound, valueChanged() runs after each start or target
 * change and does nothing unless a subclass overrides it.
 */
package javax.baja.chart.binding;

import javax.baja.chart.BChart;
import javax.baja.chart.ChartModel;
import javax.baja.chart.Series;
import javax.baja.gx.BBrush;
import javax.baja.gx.BPen;
import javax.baja.sys.BComplex;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBinding;

/**
 * Representation of binding behavior for the BChart.  All
 * chart data series come via this binding type to either 
 * observe live data values or to observe table model values 
 * by column.
 *
 */
public abstract class BChartBinding
  extends BBinding
{
  ////////////////////////////////////////////////////////////////
  // seriesName
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>seriesName</code> property.
   * Displayed series name.
   */
  public static final Property seriesName = newProperty(0, "", null);

  /**
   * Get the <code>seriesName</code> property.
   * Displayed series name.
   */
  public String getSeriesName() { return getString(seriesName); }

  /**
   * Set the <code>seriesName</code> property.
   * Displayed series name.
   */
  public void setSeriesName(String v) { setString(seriesName, v, null); }

  ////////////////////////////////////////////////////////////////
  // xAxis
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>xAxis</code> property.
   * X-axis binding definition.
   */
  public static final Property xAxis = newProperty(0, new BAxisSpec(), null);

  /**
   * Get the <code>xAxis</code> property.
   * X-axis binding definition.
   */
  public BAxisSpec getXAxis() { return (BAxisSpec)get(xAxis); }

  /**
   * Set the <code>xAxis</code> property.
   * X-axis binding definition.
   */
  public void setXAxis(BAxisSpec v) { set(xAxis, v, null); }

  ////////////////////////////////////////////////////////////////
  // yAxis
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>yAxis</code> property.
   * Y-axis binding definition.
   */
  public static final Property yAxis = newProperty(0, new BAxisSpec(), null);

  /**
   * Get the <code>yAxis</code> property.
   * Y-axis binding definition.
   */
  public BAxisSpec getYAxis() { return (BAxisSpec)get(yAxis); }

  /**
   * Set the <code>yAxis</code> property.
   * Y-axis binding definition.
   */
  public void setYAxis(BAxisSpec v) { set(yAxis, v, null); }

  ////////////////////////////////////////////////////////////////
  // brush
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>brush</code> property.
   * Brush of the series plot.
   * @see javax.baja.gx.BBrush
   */
  public static final Property brush = newProperty(0, BBrush.NULL, null);

  /**
   * Get the <code>brush</code> property.
   * Brush of the series plot.
   * @see javax.baja.gx.BBrush
   */
  public BBrush getBrush() { return (BBrush)get(brush); }

  /**
   * Set the <code>brush</code> property.
   * Brush of the series plot.
   * @see javax.baja.gx.BBrush
   */
  public void setBrush(BBrush v) { set(brush, v, null); }

  ////////////////////////////////////////////////////////////////
  // pen
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>pen</code> property.
   * Drawing pen of the series plot.
   * @see javax.baja.gx.BPen
   */
  public static final Property pen = newProperty(0, BPen.make(1.0), null);

  /**
   * Get the <code>pen</code> property.
   * Drawing pen of the series plot.
   * @see javax.baja.gx.BPen
   */
  public BPen getPen() { return (BPen)get(pen); }

  /**
   * Set the <code>pen</code> property.
   * Drawing pen of the series plot.
   * @see javax.baja.gx.BPen
   */
  public void setPen(BPen v) { set(pen, v, null); }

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
  public static final Type TYPE = Sys.loadType(BChartBinding.class);

  /**
   * Get the parent object as a chart.
   * If the parent is not a chart then return null.
   */
  public BChart getChart()
  {
    // Returns null when the parent is missing or is not a BChart, and the bound/unbound callbacks
    // then do nothing.
    BComplex p = this.getParent();
    if (p instanceof BChart) return (BChart)p;
    else return null;
  }

  /**
   * @return The series this binding can potentially produce.
   */
  public abstract Series createSeries();

  /** Overridden to ensure checkBound is called on started */
  public void started() throws Exception
  {
    // The superclass start runs first; the cached flag is then reconciled, so a binding that is
    // already bound at start fires bound() once and also gets an initial valueChanged().
    super.started();
    checkBound();
    if (bound) valueChanged();
  }

  /** Determine if this binding is either bound or unbound. */
  public void targetChanged()
  {
    // valueChanged() fires on every target change while bound, not only on an unbound-to-bound
    // transition.
    checkBound();
    if (bound) valueChanged();
  }

  /**
   * Callbacks fire only on a state change, so repeated calls with the same bound state do nothing.
   * The flag is updated before the callback runs, so overrides see the new state.
   */
  private void checkBound()
  {
    boolean boundState = isBound();
    if (bound != boundState)
    {
      bound = boundState;
      if (bound) bound();
      else unbound();
    }
  }

  /**
   * Bound callback.  Overrides should call super.
   */
  protected void bound()
  {
    BChart chart = getChart();    
    if (chart == null) return;
    
    ChartModel model = chart.getModel();
    // Only a BoundChartModel builds specs from bindings, so any other model is left untouched.
    if (!(model instanceof BoundChartModel)) return;
    
    ((BoundChartModel)model).syncBindings();
  }

  /**
   * Unbound callback.  Overrides should call super.
   */
  protected void unbound()
  {
    BChart chart = getChart();    
    if (chart == null) return;
    
    ChartModel model = chart.getModel();
    if (!(model instanceof BoundChartModel)) return;
    
    ((BoundChartModel)model).syncBindings();
  }

  /**
   * Callback for when value is modified.
   */
  protected void valueChanged()
  {
  }

  /**
   * Starts false, so the first check that finds the binding bound fires bound().
   */
  private boolean bound = false;
}
