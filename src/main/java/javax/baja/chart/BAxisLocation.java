/*
 * Frozen enum of the four sides of the canvas an axis can be drawn on, with ordinals 0 to 3 for
 * left, right, top and bottom. make looks up a value by ordinal or by tag through the range of
 * left, and DEFAULT is left.
 */
package javax.baja.chart;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BAxisLocation says on which side of the chart canvas an
 * axis is drawn.
 */
public final class BAxisLocation extends BFrozenEnum
{

  public static final int LEFT = 0;
  public static final int RIGHT = 1;
  public static final int TOP = 2;
  public static final int BOTTOM = 3;

  /**
   * Each instance is built from its ordinal constant, so make(2) returns top and make(3) returns
   * bottom.
   */
  public static final BAxisLocation left = new BAxisLocation(LEFT);
  public static final BAxisLocation right = new BAxisLocation(RIGHT);
  public static final BAxisLocation top = new BAxisLocation(TOP);
  public static final BAxisLocation bottom = new BAxisLocation(BOTTOM);

  public static BAxisLocation make(int ordinal)
  {
    return (BAxisLocation)BAxisLocation.left.getRange().get(ordinal, false);
  }

  public static BAxisLocation make(String tag)
  {
    return (BAxisLocation)BAxisLocation.left.getRange().get(tag);
  }

  private BAxisLocation(int ord)
  {
    super(ord);
  }

  public static final BAxisLocation DEFAULT = BAxisLocation.left;

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BAxisLocation.class);

}
