/*
 * A chart legend that reports itself as null and takes up no layout space, since its preferred
 * size is zero wide and zero high.
 */
package javax.baja.chart;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BNullChartLegend is a Null BChartLegend.
 */
public class BNullChartLegend extends BChartLegend
{
  /**
   * Always true for every instance, which is what marks this legend as the null one.
   */
  public boolean isNull() { return true; }

  ////////////////////////////////////////////////////////////////
  // PreferredSize
  ////////////////////////////////////////////////////////////////

  public void computePreferredSize() { setPreferredSize(0, 0); }

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BNullChartLegend.class);
  /**
   * Returns the single TYPE loaded once for the class through Sys.loadType.
   */
  public Type getType() { return TYPE; }
}
