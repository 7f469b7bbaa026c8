/*
 * Chart model whose specs each pair a bound BChartBinding with one of its series and that series'
 * axes. syncBindings hands the work to the chart, and doSyncBindings reconciles the spec list: it
 * removes specs whose binding is no longer bound, then adds specs for bound bindings that have
 * none, then fires a model change. addSpec builds axes through the binding's axis specs and reuses
 * matching axes already on the chart pane, merging discrete y axes. The spec list is guarded by
 * the model's monitor through its synchronized methods.
 */
package javax.baja.chart.binding;

import com.tridium.chart.BoundChartSpec;

import java.util.ArrayList;
import java.util.logging.Logger;

import javax.baja.chart.BAxis;
import javax.baja.chart.BAxisDimension;
import javax.baja.chart.BChart;
import javax.baja.chart.BDiscreteAxis;
import javax.baja.chart.ChartModel;
import javax.baja.chart.ChartSpec;
import javax.baja.chart.Series;
import javax.baja.sys.BIObject;
import javax.baja.ui.BBinding;

/**
 * Chart model whose specs are generated from the chart's bound
 * chart bindings.
 *
 */
public class BoundChartModel
  extends ChartModel
{
  ////////////////////////////////////////////////////////////////
  // ChartModel (specs)
  ////////////////////////////////////////////////////////////////

  /** Get the number of series configured for this model. */
  public synchronized int getSpecCount()
  {
    if (specs == null) return 0;
    else return specs.size();
  }

  /** 
   * Get the <code>ChartSpec</code> for the specified zero-based index. 
   * @throws java.lang.IndexOutOfBoundsException
   */
  public synchronized ChartSpec getSpec(int index)
  {
    return specs.get(index);
  }

  /** Remove all the data series. */
  public synchronized void removeAllSpecs()
  {
    specs.clear();
  }

  ////////////////////////////////////////////////////////////////
  // Bindings
  ////////////////////////////////////////////////////////////////

  /** Queue the syncing of the chart bindings. */
  public void syncBindings()
  {
    // Delegates to the chart instead of syncing here; with no parent chart the request is dropped.
    BChart chart = getChart();    
    if (chart == null) return;

    chart.syncBindings();
  }

  /** Sync up the model specs with the binding targets. */
  public synchronized void doSyncBindings()
  {
    BChart chart = getChart();
    if (chart == null) return;

    // get the bindings and filter out only the bound ones for process
    BBinding[] allBindings = chart.getBindings();

    ArrayList<BIObject> bindings = new ArrayList<BIObject>(allBindings.length);
    for (int i=0; i<allBindings.length; ++i)
    {
      BBinding b = allBindings[i];
      // Only bindings that are BChartBinding instances and currently bound are considered.
      if (b instanceof BChartBinding && b.isBound())
        bindings.add(b);
    }

    // loop the spec and check each for an existing binding
    int specCount = specs.size();
    int bcount = bindings.size();
    
    // loop backwards to safely remove from the array
    for (int s = specCount-1; s >= 0; --s)
    {
      // The cast holds for specs added through addSpec, which always creates BoundChartSpec.
      BoundChartSpec spec = (BoundChartSpec)specs.get(s);
      BChartBinding specTarget = spec.getBinding();
      boolean specInvalid = true;
      for (int b = 0; b < bcount; ++b)
      {
        BChartBinding binding = (BChartBinding)bindings.get(b);
        // Specs are matched to bindings by identity, so all specs made from one collection binding
        // are kept or removed together.
        if (specTarget == binding)
        {
          specInvalid = false;
          break;
        }
      }

      // The loop runs backwards, so removing index s never shifts entries that are still to be
      // visited.
      if (specInvalid)
        specs.remove(s);
    }    

    // loop the binding list and check for an existing spec with the exact
    // binding, if there is no spec found for the binding then generate one
    specCount = specs.size();

    // loop backwards to safely remove from the array
    for (int b = bcount-1; b >= 0; --b)
    {
      BChartBinding binding = (BChartBinding)bindings.get(b);
      boolean bindingNotMapped = true;
      for (int s = 0; s < specCount; ++s)
      {
        BoundChartSpec spec = (BoundChartSpec)specs.get(s);
        if (spec.getBinding() == binding)
        {
          bindingNotMapped = false;
          break;
        }
      }

      // Bindings that already have a spec leave the list. For example, with bound bindings A and B
      // and specs for A and C, the first pass drops C's spec, this pass drops A, and only B gets
      // new specs.
      if (!bindingNotMapped)
        bindings.remove(b);
    }

    // handle all remaining unmapped bindings by generating specs
    bcount = bindings.size();

    for (int b = 0; b < bcount; ++b)
    {
      BChartBinding binding = (BChartBinding)bindings.get(b);
      this.addSpec(binding);
    }

    // force model recalculation
    this.fireModelModified();
  }

  /** Adds a new spec for each series produced by the binding. */
  public synchronized void addSpec(BChartBinding binding)
  {
    BChart chart = getChart();
    if (chart == null) return;
    // The bound check is repeated because addSpec is public and may be called directly.
    if (!binding.isBound()) return;

    // generate the series that respond to the bound data
    Series[] seriesSet;
    if (binding instanceof BChartBindingCollection)
    {
      seriesSet = ((BChartBindingCollection)binding).createSeriesSet();
    }
    else
    {
      Series series = binding.createSeries();
      // A single series is wrapped in an array so both kinds of binding share the loop below.
      seriesSet = new Series[] { series };
    }

    for (int i = 0; i < seriesSet.length; i++)
    {
      Series series = seriesSet[i];

      // create the axes for the binding
      BAxis xaxis = null;
      // The x axis is built from column 0 and the y axis from column 1; an axis the chart does not
      // use stays null.
      if (chart.usesXAxis())
        xaxis = binding.getXAxis().toAxis(series, 0, BAxisDimension.x);

      if (xaxis != null)
      {
        // check the axis against the chart pane for reuse
        BAxis check = getChart().getPane().findAxis(xaxis);
        // A matching axis already on the pane replaces the new one, so series that match share a
        // single x axis.
        if (check != null)
        {
          // TODO what about merging the axes?
          xaxis = check;
        }
      }

      BAxis yaxis = null;
      if (chart.usesYAxis())
      {
        // get the binding spec, possibly different for collections
        BAxisSpec yAxisSpec = null;
        if (binding instanceof BChartBindingCollection)
        {
          // Collection bindings may give each series a different y-axis spec.
          yAxisSpec = ((BChartBindingCollection)binding).getYAxis(series);
        }
        else
        {
          yAxisSpec = binding.getYAxis();
        }

        yaxis = yAxisSpec.toAxis(series, 1, BAxisDimension.y);
      }

      if (yaxis != null)
      {
        // check the axis against the chart pane for reuse
        BAxis check = getChart().getPane().findAxis(yaxis);
        if (check != null)
        {
          // merge two discrete axes
          if (check instanceof BDiscreteAxis)
          {
            BDiscreteAxis existing = (BDiscreteAxis)check;
            // The new discrete axis is merged into the existing one, which is then kept and
            // shared; the cast assumes that a matched discrete axis was also built as a discrete
            // axis.
            existing.merge((BDiscreteAxis)yaxis);
          }
          yaxis = check;
        }
      }

      // create the spec and add it to the model
      ChartSpec spec = new BoundChartSpec(binding, series, xaxis, yaxis);
      // The spec gets a back-reference to this model before it joins the list.
      spec.setModel(this);

      specs.add(spec);
    }
  }

  ////////////////////////////////////////////////////////////////
  // Attributes
  ////////////////////////////////////////////////////////////////

  public static Logger log = Logger.getLogger("chart.binding");
  
  private final ArrayList<ChartSpec> specs = new ArrayList<ChartSpec>();
}
