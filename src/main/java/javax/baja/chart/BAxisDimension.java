/*
 * Frozen two-value enum for the dimension an axis measures, with ordinal constants X and Y and the
 * matching instances x and y. make looks up a value by ordinal or by tag through the range of x,
 * and DEFAULT is x.
 */
package javax.baja.chart;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BAxisDimension says which dimension an axis measures: x
 * (across the chart) or y (up the chart).
 */
public final class BAxisDimension extends BFrozenEnum
{

  public static final int X = 0;
  public static final int Y = 1;

  /**
   * Each instance is built from its ordinal constant, so make(0) returns x and make(1) returns y.
   */
  public static final BAxisDimension x = new BAxisDimension(X);
  public static final BAxisDimension y = new BAxisDimension(Y);

  public static BAxisDimension make(int ordinal)
  {
    return (BAxisDimension)BAxisDimension.x.getRange().get(ordinal, false);
  }

  public static BAxisDimension make(String tag)
  {
    return (BAxisDimension)BAxisDimension.x.getRange().get(tag);
  }

  private BAxisDimension(int ord)
  {
    super(ord);
  }

  public static final BAxisDimension DEFAULT = BAxisDimension.x;

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BAxisDimension.class);

}
