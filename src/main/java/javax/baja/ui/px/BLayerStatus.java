package javax.baja.ui.px;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BLayerStatus defines the allowed status values of a layer.
 * The three valid values are:
 *
 * <ul><li>
 *   <b>normal</b>
 * </li><li>
 *   <b>locked</b>
 * </li><li>
 *   <b>invisible</b>
 * </li></ul>
 * The normal status is the default value.
 */
public final class BLayerStatus extends BFrozenEnum
{

  public static final int NORMAL = 0;
  public static final int LOCKED = 1;
  public static final int INVISIBLE = 2;

  public static final BLayerStatus normal = new BLayerStatus(NORMAL);
  public static final BLayerStatus locked = new BLayerStatus(LOCKED);
  public static final BLayerStatus invisible = new BLayerStatus(INVISIBLE);

////////////////////////////////////////////////////////////////
// BEnum
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BLayerStatus.class);

  /**
   * Make a BLayerStatus from an index ordinal.
   */
  public static BLayerStatus make(int ordinal)
  {
    return (BLayerStatus)normal.getRange().get(ordinal, false);
  }

  /**
   * Make a BLayerStatus from a tag.
   */
  public static BLayerStatus make(String tag)
  {
    return (BLayerStatus)normal.getRange().get(tag);
  }

  private BLayerStatus(int ordinal) { super(ordinal); }
  public static final BLayerStatus DEFAULT = normal;
}
