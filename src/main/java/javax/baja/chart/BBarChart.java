/*
 * Draws grouped vertical bars, with one cluster per key row of a JoinTable that joins every series
 * and one bar per series column inside each cluster. doLayout must run before doPaint: it builds
 * the join table when missing, sizes clusters from spec 0's x axis, and derives bar and overlap
 * widths and that axis's margins into fields. doPaint reads those fields to place each bar between
 * its own spec's y-axis baseline and its value.
 */
package javax.baja.chart;

import com.tridium.chart.ChartUtil;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BPen;
import javax.baja.gx.Graphics;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

/**
 * A bar chart with vertical bars for each series in each cluster.
 */
public class BBarChart
  extends BChart
{
  public BBarChart(ChartModel model)
  {
    super(model);
  }

  public void updateAxes()
  {
    // the series may hold new data, so join them again
    joinTable = JoinTable.make(getModel().getAllSeries(), 0);
    super.updateAxes();
  }

  public void doLayout(BWidget[] kids)
  {
    getWidth();
    getHeight();

    // The table is rebuilt only when absent or empty, so later layouts reuse it, keyed on column
    // 0.
    if(joinTable == null || joinTable.getColumnCount() == 0)
    {
      Series[] series = getModel().getAllSeries();
      joinTable = JoinTable.make(series, 0);
    }

    int cols = joinTable.getColumnCount();
    int rows = joinTable.getRowCount();

    //
    // Adjust margins of axis and compute clusterWidth
    //

    ChartModel model = getModel();
    // With no spec there is no key axis, so the widths keep whatever values they last had.
    if (model.getSpecCount() == 0)
      return;

    BAxis keyAxis = model.getSpec(0).getXAxis();
    // A fixed 5-unit margin is set first so getFullLength and toDisplaySpace below use it; the
    // computed margin replaces it at the end.
    keyAxis.setMinMargin(5.0);
    keyAxis.setMaxMargin(5.0);
    clusterWidth = keyAxis.getFullLength()/rows;

    double margin;
    if(keyAxis instanceof BDiscreteAxis)
    {
      Object[] ticks = keyAxis.getTickValues();
      // One tick gives no neighbour spacing, so the tick's own offset is used: offset 60 gives
      // 2*60*5/6 = 100.
      if (ticks.length == 1)
      {
        //this is a strange case, only one tick
        double axisOffset = keyAxis.toDisplaySpace(ticks[0]);
        clusterWidth = 2*axisOffset*5/6;
      }
      else
      {
        // For example, ticks at 100 and 160 give offset 60, clusterWidth 40 and margin 26.67.
        double axisOffset =
            keyAxis.toDisplaySpace(ticks[1])-
                keyAxis.toDisplaySpace(ticks[0]);
        clusterWidth = 2*axisOffset/3;
      }
      //margins are 2/3 of the cluster width
      margin = clusterWidth*2/3;
    }
    else
    {
      // For continuous keys, clusterWidth shrinks to the smallest display gap between successive
      // non-null keys in any column.
      for(int j=0; j<cols; ++j)
      {
        double minDiff = Double.MAX_VALUE;
        // Starting at negative infinity makes the first gap infinite, so it never counts; a column
        // with one value leaves minDiff at MAX_VALUE and clusterWidth unchanged.
        double lastPos = Double.NEGATIVE_INFINITY;
        for(int i=0; i<rows; ++i)
        {
          if (joinTable.getValue(i, j) != null)
          {
            double curPos = keyAxis.toDisplaySpace(joinTable.getKey(i));
            if (curPos - lastPos < minDiff)
            {
              minDiff = curPos - lastPos;
            }
            lastPos = curPos;
          }
        }

        if (minDiff < clusterWidth) clusterWidth = minDiff;
      }

      // A smallest gap of 90 gives margin 45 and clusterWidth 60.
      margin = clusterWidth/2;
      clusterWidth = clusterWidth*2/3;
    }

    // Each column's share is clusterWidth/cols: with width 60 and 3 columns, share 20,
    // overlapWidth 4, barWidth (60+8)/3 = 22.67, and bars step 18.67, so three bars span exactly
    // 60.
    overlapWidth = overlap * (clusterWidth / cols);
    barWidth = (clusterWidth + overlapWidth * (cols - 1)) / cols;
    keyAxis.setMinMargin(margin);
    keyAxis.setMaxMargin(margin);
  }

  public void doPaint(Graphics g)
  {
    ChartModel model = getModel();
    int n = model.getSpecCount();
    if (n == 0) return;

    BAxis xaxis = model.getSpec(0).getXAxis();

    // joinTable is only built in doLayout, so layout must precede painting.
    int rows = joinTable.getRowCount();
    int cols = joinTable.getColumnCount();

    //paint bar clusters based on row

    for(int i=0; i<rows; ++i)
    {
      Object key = joinTable.getKey(i);
      double loc = xaxis.toDisplaySpace(key);
      // The first bar starts at the cluster's left edge, which centres the cluster on the key.
      double bar = loc - clusterWidth/2;
      for(int j=0; j<cols; ++j)
      {
        Object value = joinTable.getValue(i, j);
        if (value != null)
        {
          BAxis yaxis = model.getSpec(j).getYAxis();
          // The baseline is the continuous axis's zero or the discrete axis's minimum; any other
          // axis type keeps display coordinate 0.
          double base = 0;
          if(yaxis instanceof BContinuousAxis) //Default to Zero if ContinuousAxis
            base = yaxis.toDisplaySpace(((BContinuousAxis)yaxis).getZero());
          else if(yaxis instanceof BDiscreteAxis)
            base = yaxis.toDisplaySpace(yaxis.getAxisMin());

          double y = yaxis.toDisplaySpace(value);
          Series series = joinTable.getSeries(j);

          BPen pen = series.getPen();
          g.setPen(pen == null ? BPen.DEFAULT : pen);

          // The rectangle always starts at the smaller of y and base with non-negative height, so
          // bars on either side of the baseline draw.
          if (y <= base)
          {
            // The fill uses a gradient made from the series brush, then the outline uses the
            // stroke property's brush.
            g.setBrush(ChartUtil.makeGradient(series.getBrush()));
            g.fillRect(bar, y, barWidth, base-y);
            g.setBrush(getStroke());
            g.strokeRect(bar, y, barWidth, base-y);
          }
          else
          {
            g.setBrush(ChartUtil.makeGradient(series.getBrush()));
            g.fillRect(bar, base, barWidth, y-base);
            g.setBrush(getStroke());
            g.strokeRect(bar, base, barWidth, y-base);
          }
        }
        // This advances even for null values, so each series keeps its fixed slot within every
        // cluster.
        bar += barWidth - overlapWidth;
      }
    }
  }

  /**
   * This is the fraction of each column's share by which neighbouring bars overlap.
   */
  private double overlap = .2;
  /**
   * These widths are written by doLayout and read by doPaint.
   */
  private double clusterWidth;
  private double barWidth;
  private double overlapWidth;
  private JoinTable joinTable;

////////////////////////////////////////////////////////////////
// Properties and TYPE
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>pen</code> property.
   */
  public static final Property pen =
      newProperty(
          0,
          BPen.make(1.0),
          null);

  /**
   * Get the {@link BPen} property.
   */
  public BPen getPen() { return (BPen)get(pen); }

  /**
   * Set the {@link BPen} property.
   */
  public void setPen(BPen v) { set(pen, v, null); }

  /**
   * Slot for the <code>stroke</code> property.
   * The brush used to stroke bars.
   */
  public static final Property stroke =
      newProperty(
          0,
          BColor.black.toBrush(),
          null);

  /**
   * Get the {@link BBrush} property.
   */
  public BBrush getStroke() { return (BBrush)get(stroke); }

  /**
   * Set the {@link BBrush} property.
   */
  public void setStroke(BBrush v) { set(stroke, v, null); }

  //////////////////////////////////////////////////////////////
  // Type
  //////////////////////////////////////////////////////////////

  /**
   * Default constructor used when instantiating dynamically
   * via the type's default constructor.
   */
  public BBarChart()
  {
  }

  /**
   * Get the runtime Type of this object.
   */
  public Type getType() { return TYPE; }

  /**
   * BBarChart type.
   */
  public static final Type TYPE = Sys.loadType(BBarChart.class);
}
