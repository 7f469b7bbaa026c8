package javax.baja.ui.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BScaleMode models how content is scaled to fit a view:
 * not at all, stretched on both axes, fit keeping the aspect
 * ratio, or stretched across the width or the height only.
 */
public final class BScaleMode extends BFrozenEnum
{

  public static final int NONE = 0;
  public static final int STRETCH = 1;
  public static final int FIT = 2;
  public static final int FIT_WIDTH = 3;
  public static final int FIT_HEIGHT = 4;

  public static final BScaleMode none = new BScaleMode(NONE);
  public static final BScaleMode stretch = new BScaleMode(STRETCH);
  public static final BScaleMode fit = new BScaleMode(FIT);
  public static final BScaleMode fitWidth = new BScaleMode(FIT_WIDTH);
  public static final BScaleMode fitHeight = new BScaleMode(FIT_HEIGHT);

  public static BScaleMode make(int ordinal)
  {
    return (BScaleMode)BScaleMode.none.getRange().get(ordinal, false);
  }

  public static BScaleMode make(String tag)
  {
    return (BScaleMode)BScaleMode.none.getRange().get(tag);
  }

  private BScaleMode(int ord)
  {
    super(ord);
  }

  public static final BScaleMode DEFAULT = BScaleMode.none;

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BScaleMode.class);

}
