/*
 * Base for bindings that yield several series. createSeries is sealed to return null;
 * BoundChartModel instead calls createSeriesSet and asks getYAxis(series) for the y-axis spec of
 * each series.
 */
package javax.baja.chart.binding;

import javax.baja.chart.Series;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BChartBindingCollection is a base type for bindings that
 * might produce multiple chart series from a collection.
 *
 */
public abstract class BChartBindingCollection
  extends BChartBinding
{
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
  public static final Type TYPE = Sys.loadType(BChartBindingCollection.class);

  /**
   * Collections produce their series through createSeriesSet.
   * @return null
   */
  public final Series createSeries()
  {
    return null;
  }

  /**
   * BoundChartModel.addSpec makes one chart spec per element of the returned array.
   */
  public abstract Series[] createSeriesSet();

  /**
   * Lets each series in the set get its own y-axis spec in place of the single yAxis property.
   */
  public abstract BAxisSpec getYAxis(Series series);
}
