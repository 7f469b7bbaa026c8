/*
 * Defines four horizontal alignment values, left, center, right and fill, as frozen enum
 * singletons with ordinals 0 to 3. The two make methods resolve an ordinal or tag through the
 * shared range, and DEFAULT is left.
 */
package javax.baja.ui.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BHalign models a horizontal alignment.
 *
 *
 */
public final class BHalign extends BFrozenEnum
{

  public static final int LEFT = 0;
  public static final int CENTER = 1;
  public static final int RIGHT = 2;
  public static final int FILL = 3;

  public static final BHalign left = new BHalign(LEFT);
  public static final BHalign center = new BHalign(CENTER);
  public static final BHalign right = new BHalign(RIGHT);
  public static final BHalign fill = new BHalign(FILL);

  public static BHalign make(int ordinal)
  {
    return (BHalign)BHalign.left.getRange().get(ordinal, false);
  }

  public static BHalign make(String tag)
  {
    return (BHalign)BHalign.left.getRange().get(tag);
  }

  private BHalign(int ord)
  {
    super(ord);
  }

  /**
   * Declared after the instances because static initializers run top to bottom, so left is already
   * set when this line runs.
   */
  public static final BHalign DEFAULT = BHalign.left;

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BHalign.class);

}
