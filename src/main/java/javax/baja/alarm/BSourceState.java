package javax.baja.alarm;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BSourceState is the state of an alarm's source: normal, offnormal,
 * fault, or alert (a one-time notice with no normal return).
 */
public final class BSourceState extends BFrozenEnum
{
  public static final int NORMAL = 0;
  public static final int OFFNORMAL = 1;
  public static final int FAULT = 2;
  public static final int ALERT = 3;

  public static final BSourceState normal = new BSourceState(NORMAL);
  public static final BSourceState offnormal = new BSourceState(OFFNORMAL);
  public static final BSourceState fault = new BSourceState(FAULT);
  public static final BSourceState alert = new BSourceState(ALERT);

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BSourceState.class);

  /**
   * Make a BSourceState from an index ordinal.
   */
  public static BSourceState make(int ordinal)
  {
    return (BSourceState)normal.getRange().get(ordinal, false);
  }

  /**
   * Make a BSourceState from a tag.
   */
  public static BSourceState make(String tag)
  {
    return (BSourceState)normal.getRange().get(tag);
  }

  private BSourceState(int ordinal) { super(ordinal); }
  public static final BSourceState DEFAULT = normal;
}
