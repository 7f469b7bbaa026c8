/*
 * A frozen enum with three descriptor execution states: idle, pending and in progress. Idle is the
 * default.
 */
package javax.baja.driver.util;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Execution state of a descriptor.
 */
public final class BDescriptorState
  extends BFrozenEnum
{

  private BDescriptorState(int ordinal) { super(ordinal); }

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BDescriptorState.class);

  /**
   * Resolves the ordinal through the range shared by every constant, reached here through idle.
   * For example, 1 gives pending.
   */
  public static BDescriptorState make(int ordinal) { return (BDescriptorState)idle.getRange().get(ordinal, false); }

  /**
   * Resolves a tag name through the same range, such as the tag of inProgress.
   */
  public static BDescriptorState make(String tag) { return (BDescriptorState)idle.getRange().get(tag); }

  public static final int IDLE = 0;

  public static final int PENDING = 1;

  public static final int IN_PROGRESS = 2;

  public static final BDescriptorState idle = new BDescriptorState(IDLE);

  public static final BDescriptorState pending = new BDescriptorState(PENDING);

  public static final BDescriptorState inProgress = new BDescriptorState(IN_PROGRESS);

  /**
   * Idle is the state used when nothing else is set.
   */
  public static final BDescriptorState DEFAULT = idle;
}
