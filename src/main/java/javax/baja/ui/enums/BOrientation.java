/*
 * Defines the two orientations, horizontal and vertical, as frozen enum singletons with lookups by
 * ordinal or tag and a DEFAULT of horizontal; getOpposite switches from one to the other.
 */
package javax.baja.ui.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BOrientation models a direction.
 *
 *
 */
public final class BOrientation extends BFrozenEnum
{

  public static final int HORIZONTAL = 0;
  public static final int VERTICAL = 1;

  public static final BOrientation horizontal = new BOrientation(HORIZONTAL);
  public static final BOrientation vertical = new BOrientation(VERTICAL);

  public static BOrientation make(int ordinal)
  {
    // The horizontal value only supplies the range that the enum type shares.
    return (BOrientation)BOrientation.horizontal.getRange().get(ordinal, false);
  }

  public static BOrientation make(String tag)
  {
    return (BOrientation)BOrientation.horizontal.getRange().get(tag);
  }

  private BOrientation(int ord)
  {
    super(ord);
  }

  public static final BOrientation DEFAULT = BOrientation.horizontal;

  /**
   * Compares by identity, which works because each value exists once as a shared instance;
   * vertical, the only other value, yields horizontal.
   */
  public BOrientation getOpposite()
  {
    if (this == BOrientation.horizontal)
      return BOrientation.vertical;
    else
      return BOrientation.horizontal;
  }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BOrientation.class);

}
