package javax.baja.alarm;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BAckState is the acknowledgement state of an alarm: unacked,
 * acked, or ackPending while its source has yet to confirm the ack.
 */
public final class BAckState extends BFrozenEnum
{
  public static final int UNACKED = 0;
  public static final int ACKED = 1;
  public static final int ACK_PENDING = 2;

  public static final BAckState unacked = new BAckState(UNACKED);
  public static final BAckState acked = new BAckState(ACKED);
  public static final BAckState ackPending = new BAckState(ACK_PENDING);

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BAckState.class);

  /**
   * Make a BAckState from an index ordinal.
   */
  public static BAckState make(int ordinal)
  {
    return (BAckState)unacked.getRange().get(ordinal, false);
  }

  /**
   * Make a BAckState from a tag.
   */
  public static BAckState make(String tag)
  {
    return (BAckState)unacked.getRange().get(tag);
  }

  private BAckState(int ordinal) { super(ordinal); }
  public static final BAckState DEFAULT = unacked;
}
