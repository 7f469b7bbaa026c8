package javax.baja.chart;

import javax.baja.gx.BBrush;
import javax.baja.gx.BPen;
import javax.baja.status.BStatus;
import javax.baja.sys.BFacets;
import javax.baja.sys.Type;

/**
 * An instance of Series references the subset of
 * data points within a model
 * which should be plotted within a spec.
 * <p>
 * All series plot the index to the row data item
 * for the x axis, <code>Series</code> overrides
 * {@link #getValue(int,int) } and allows series
 * to determine y values.
 * <p>
 * All series have a brush property which determines
 * the color of shapes drawn during rendering.
 * The default rendering implements draws its bars,
 * pie wedges and markers using the series brush.
 **/
public abstract class Series
{
////////////////////////////////////////////////////////////////
// Model
////////////////////////////////////////////////////////////////

  public abstract String getName();

  public abstract String getColumnName(int col);
  public abstract String getColumnDisplayName(int col);
  public abstract Type getColumnType(int col);
  public BFacets getColumnFacets(int col) { return BFacets.NULL; }

  public abstract int getRowCount();

  /**
   * Return the value for the specified series and row.
   * This value is used to plot the y-value for the
   * row as well as to computed the spec min/max range.
   * For example, NUMBER or INTEGER items are
   * used to plot XY, pie, or traditional bar charts.
   * The plotted shape for Booleans is an open/closed
   * contact.
   */
  public abstract Object getValue(int row, int col);

  public BStatus getStatus(int row, int col) { return BStatus.ok; }

  /**
   * Get the trend flags for the row.
   */
  public int getTrendFlags(int row) { return 0; }

  public abstract Object getMin(int col);
  public abstract Object getMax(int col);

  public void modified()
  {
    if (model != null)
      model.fireSeriesModified(this);
  }

  ChartModel model;

////////////////////////////////////////////////////////////////
// Render
////////////////////////////////////////////////////////////////

  /** Get the default brush for rendering. */
  public BBrush getBrush() { return brush; }

  /** Set the default brush for rendering. */
  public void setBrush(BBrush b) { brush = b; }

  public BPen getPen() { return pen; }

  public void setPen(BPen pen) { this.pen = pen; }

  private BBrush brush;
  private BPen pen;

}
