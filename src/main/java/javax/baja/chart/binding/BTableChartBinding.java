/*
 * Binding whose target is a BITable, with two column identifiers that pick the x and y columns;
 * column0 and column1 are aliases for them. createSeries builds a TableSeries from the current
 * target and property values each time it is called.
 */
package javax.baja.chart.binding;

import javax.baja.chart.Series;
import javax.baja.chart.TableSeries;
import javax.baja.collection.BITable;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** 
 * A BTableChartBinding observes a BITable and uses two columns for the data.
 * Column 0 is for x values and column 1 is for y values.
 * 
 */
public class BTableChartBinding
  extends BChartBinding
{
  ////////////////////////////////////////////////////////////////
  // xColumn
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>xColumn</code> property.
   * Column to use as the x-axis value.
   */
  public static final Property xColumn = newProperty(0, BColumnIdentifier.NULL, null);

  /**
   * Get the <code>xColumn</code> property.
   * Column to use as the x-axis value.
   */
  public BColumnIdentifier getXColumn() { return (BColumnIdentifier)get(xColumn); }

  /**
   * Set the <code>xColumn</code> property.
   * Column to use as the x-axis value.
   */
  public void setXColumn(BColumnIdentifier v) { set(xColumn, v, null); }

  ////////////////////////////////////////////////////////////////
  // yColumn
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>yColumn</code> property.
   * Column to use as the y-axis value.
   */
  public static final Property yColumn = newProperty(0, BColumnIdentifier.NULL, null);

  /**
   * Get the <code>yColumn</code> property.
   * Column to use as the y-axis value.
   */
  public BColumnIdentifier getYColumn() { return (BColumnIdentifier)get(yColumn); }

  /**
   * Set the <code>yColumn</code> property.
   * Column to use as the y-axis value.
   */
  public void setYColumn(BColumnIdentifier v) { set(yColumn, v, null); }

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
  public static final Type TYPE = Sys.loadType(BTableChartBinding.class);

  ////////////////////////////////////////////////////////////////
  // Convenience
  ////////////////////////////////////////////////////////////////

  /** Return x-column. */
  public BColumnIdentifier getColumn0() { return getXColumn(); }
  /** Set x-column. */
  public void setColumn0(BColumnIdentifier v) { setXColumn(v); }

  /** Return y-column. */
  public BColumnIdentifier getColumn1() { return getYColumn(); }
  /** Set y-column. */
  public void setColumn1(BColumnIdentifier v) { setYColumn(v); }

  ////////////////////////////////////////////////////////////////
  // Series
  ////////////////////////////////////////////////////////////////  

  /**
   * @return a bindable series
   */
  public Series createSeries()
  {
    String seriesName = this.getSeriesName();
    // An empty series name is passed on as null rather than as an empty string.
    if (seriesName.length() == 0) seriesName = null;
    // A new series is built on every call, so changes to the columns, brush or pen show up the
    // next time the model generates specs. The target must be a BITable or the cast fails.
    return new TableSeries(
      seriesName, 
      (BITable)get(), 
      getXColumn(),
      getYColumn(),
      getBrush(), 
      getPen());
  }
}
