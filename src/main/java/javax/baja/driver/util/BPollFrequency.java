/*
 * A frozen enum with three poll rates, fast, normal and slow, and fast is the default.
 */
package javax.baja.driver.util;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BPollFrequency
  extends BFrozenEnum
{

  private BPollFrequency(int ordinal) { super(ordinal); }

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BPollFrequency.class);

  /**
   * Looks up the ordinal in the shared enum range through fast. For example, 2 gives slow.
   */
  public static BPollFrequency make(int ordinal) { return (BPollFrequency)fast.getRange().get(ordinal, false); }

  /**
   * Looks up a tag name in that same range.
   */
  public static BPollFrequency make(String tag) { return (BPollFrequency)fast.getRange().get(tag); }

  public static final int FAST = 0;

  public static final int NORMAL = 1;

  public static final int SLOW = 2;

  public static final BPollFrequency fast = new BPollFrequency(FAST);

  public static final BPollFrequency normal = new BPollFrequency(NORMAL);

  public static final BPollFrequency slow = new BPollFrequency(SLOW);

  /**
   * Fast is the default, so a pollable object with no explicit rate is treated as fast.
   */
  public static final BPollFrequency DEFAULT = fast;
}
