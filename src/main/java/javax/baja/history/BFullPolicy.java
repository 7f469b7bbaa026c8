package javax.baja.history;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BFullPolicy says what a history at its capacity does with a new
 * record: roll drops the oldest, stop drops the new one.
 */
public final class BFullPolicy
  extends BFrozenEnum
{
  public static final int ROLL = 0;
  public static final int STOP = 1;

  public static final BFullPolicy roll = new BFullPolicy(ROLL);
  public static final BFullPolicy stop = new BFullPolicy(STOP);

  public static final BFullPolicy DEFAULT = roll;

  public static BFullPolicy make(int ordinal) { return (BFullPolicy)roll.getRange().get(ordinal, false); }

  private BFullPolicy(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFullPolicy.class);
}
