/*
 * Base widget for charts: it owns a ChartModel, which as a ChartSupport is attached to one chart
 * at a time, and calls the subclass's doPaint only while parented by a BChartPane. Model events
 * and binding slots being added or removed are routed to the pane's rebuild or refresh, or to a
 * BoundChartModel resync. syncBindings only sets a flag, and the resync happens on a later animate
 * tick, followed by relayout. updateAxes pushes each spec's series facets and min/max into its
 * axes.
 */
package javax.baja.chart;

import javax.baja.agent.AgentList;
import javax.baja.chart.binding.BoundChartModel;
import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.gx.Graphics;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBinding;
import javax.baja.ui.BWidget;
import javax.baja.util.Lexicon;

/**
 * Abstract BChart is the base class for all charting
 * widgets.
 */
public abstract class BChart
  extends BWidget
{
  public BChart()
  {
    // The no-argument constructor installs a fresh BoundChartModel.
    setModel(new BoundChartModel());
  }

  public BChart(ChartModel model)
  {
    setModel(model);
  }

  /**
   * Get the parent {@link BChartPane} which hosts this chart.
   */
  public BChartPane getPane()
  {
    // A parent of the wrong class becomes IllegalStateException; a null parent casts to null,
    // which callers check.
    try
    {
      return (BChartPane)getParent();
    }
    catch(Exception e)
    {
      throw new IllegalStateException("ChartPane parent required.");
    }
  }

  /**
   * Set the model which provides the chart's data representation.
   */
  public void setModel(ChartModel model)
  {
    // The old and new models must be compared before the field is replaced; installSupport
    // detaches the old one and rejects a model attached elsewhere.
    installSupport(this.model, model);
    this.model = model;
    rebuild();
    relayout();
  }
  public ChartModel getModel() { return model; }

  /**
   * ChartModelListener callback.
   */
  public void modelModified(ChartModelEvent evt)
  {
    BChartPane pane = getPane();
    if (pane == null) return;
    int id = evt.getId();
    // Id 3 only refreshes the pane; every other id rebuilds it.
    if (id == 3)
      pane.refresh();
    else
      rebuild();
  }

//////////////////////////////////////////////////////////////////////////
// ChartSupport
//////////////////////////////////////////////////////////////////////////

  public boolean usesXAxis() { return true; }
  public boolean usesYAxis() { return true; }

  /**
   * Hook for when bindings may have changed.
   */
  public void bindingsChanged() {}

  public void added(Property p, Context cx)
  {
    // Binding changes are ignored while not running.
    if (!isRunning()) return;
    if (p.getType().is(BBinding.TYPE))
      if (model instanceof BoundChartModel) ((BoundChartModel)model).syncBindings();
  }
  /**
   * Resync bindings when a binding is removed.
   */
  public void removed(Property p, BValue oldValue, Context context)
  {
    if (!isRunning()) return;
    if (oldValue instanceof BBinding)
      if (model instanceof BoundChartModel) ((BoundChartModel)model).syncBindings();
  }

  private boolean syncRequired = false;
  private int syncCountDown = 0;

  /**
   * The countdown of 1 makes the sync run on the second animate call: the first call goes 1 to 0,
   * the second syncs. Repeated calls in between reset the countdown and merge into one sync.
   */
  public void syncBindings()
  {
    syncRequired = true;
    syncCountDown = 1;
  }

  public void animate()
  {
    if (syncRequired)
    {
      if (syncCountDown == 0)
      {
        syncRequired = false;
        if (model instanceof BoundChartModel)
        {
          ((BoundChartModel)model).doSyncBindings();
          // relayout follows only when the model is a BoundChartModel.
          relayout();
        }
      }
      else
      {
        syncCountDown--;
      }
    }
  }

//////////////////////////////////////////////////////////////////////////
// ChartSupport Implementation
//////////////////////////////////////////////////////////////////////////

  private void installSupport(ChartSupport oldSupport, ChartSupport newSupport)
  {
    // A null model throws, re-installing the same model is a no-op, and a model still bound to
    // another chart is refused.
    if (newSupport == null)
      throw new NullPointerException();

    if (oldSupport == newSupport)
      return;

    if (newSupport.chart != null)
      throw new IllegalArgumentException(
          "Already installed on another chart.");

    // The old support is detached before the new one is attached.
    if (oldSupport != null)
      oldSupport.setChart(null);

    newSupport.setChart(this);
  }

  /**
   * ChartSupport is the abstract base class for model objects
   * which install themselves onto a BChart.
   */
  public static abstract class ChartSupport
  {
    public final BChart getChart() { return chart; }
    public final void setChart(BChart chart) { this.chart = chart; }

    /**
     * Get the ChartModel the {@link BChart} is viewing.
     */
    public ChartModel getModel() { return chart.model; }

    /**
     * This public field is the one installSupport reads to detect a model already attached
     * elsewhere.
     */
    public BChart chart;
  }

  public void computePreferredSize()
  {
    setPreferredSize(300, 300);
  }

  /**
   * Rebuild the hosting ChartPane, if any.
   */
  public void rebuild()
  {
    BChartPane pane = getPane();
    if (pane != null) pane.rebuild();
  }

  public final void paint(Graphics g)
  {
    // Without a BChartPane parent, the chart draws an error string in the lexicon font instead of
    // its contents.
    BWidget parent = (BWidget)getParent();
    if (parent != null && parent instanceof BChartPane)
      doPaint(g);
    else
    {
      g.setFont(errFont);
      g.setBrush(BColor.black.toBrush());
      g.drawString(getClass().getName() + ": ChartPane required.",
          5, errFont.getHeight());
    }
  }

  public void doPaint(Graphics g) {}

  /**
   * Update the facets and auto ranges of each spec's axes
   * from its series.
   */
  public void updateAxes()
  {
    int n = model.getSpecCount();
    for(int i = 0; i < n; i++)
    {
      ChartSpec spec = model.getSpec(i);
      Series s = spec.getSeries();
      // These subclass hooks let charts that lack an axis skip updating it.
      BAxis xaxis = usesXAxis() ? spec.getXAxis() : null;
      BAxis yaxis = usesYAxis() ? spec.getYAxis() : null;

      //No need to update Axis, if not linked properly
      if(xaxis == null && yaxis == null)
        continue;

      //Update keys first.

      if(xaxis != null)
      {
        // Key column 0 feeds the x axis and value column 1 feeds the y axis; auto bounds change
        // only when the series reports a non-null min or max.
        xaxis.updateFacets(s.getColumnFacets(0));
        if(xaxis.isMinAuto())
        {
          Object min = s.getMin(0);
          if(min != null)
            xaxis.updateAutoMin(min);
        }
        if(xaxis.isMaxAuto())
        {
          Object max = s.getMax(0);
          if(max != null)
            xaxis.updateAutoMax(max);
        }
      }

      if(yaxis != null)
      {
        // The y axis also receives the whole series before its facets and bounds are set.
        yaxis.updateSeries(s);
        yaxis.updateFacets(s.getColumnFacets(1));
        if(yaxis.isMinAuto())
        {
          Object min = s.getMin(1);
          if(min != null)
            yaxis.updateAutoMin(min);
        }
        if(yaxis.isMaxAuto())
        {
          Object max = s.getMax(1);
          if(max != null)
            yaxis.updateAutoMax(max);
        }
      }
    }
  }

  /**
   * Join all the series defined by the model into a JoinTable
   * keyed on the given column.
   */
  public JoinTable join(int keyColumn)
  {
    Series[] series = model.getAllSeries();
    return JoinTable.make(series, keyColumn);
  }

  /**
   * Charts never take input events.
   */
  public boolean receiveInputEvents()
    { return false; }

  public AgentList getAgents(Context cx)
  {
    AgentList agents = super.getAgents(cx);
    // This moves the "chart:ValueChartBinding" agent to the top of the inherited list.
    agents.toTop("chart:ValueChartBinding");
    return agents;
  }

  private static Lexicon lex = Lexicon.make("chart");
  /**
   * The error font is read once from the chart lexicon key "chart.err.font".
   */
  private static final BFont errFont = BFont.make(lex.getText("chart.err.font"));

  private ChartModel model;

  /**
   * Get the runtime Type of this object.
   */
  public Type getType() { return TYPE; }

  /**
   * BChart type.
   */
  public static final Type TYPE = Sys.loadType(BChart.class);
}
