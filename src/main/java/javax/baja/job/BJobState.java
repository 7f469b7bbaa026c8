package javax.baja.job;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BJobState is the state of a job: unknown before it runs, running
 * or canceling while it runs, and canceled, success or failed once
 * it is complete.
 */
public final class BJobState extends BFrozenEnum
{
  public static final int UNKNOWN = 0;
  public static final int RUNNING = 1;
  public static final int CANCELING = 2;
  public static final int CANCELED = 3;
  public static final int SUCCESS = 4;
  public static final int FAILED = 5;

  public static final BJobState unknown = new BJobState(UNKNOWN);
  public static final BJobState running = new BJobState(RUNNING);
  public static final BJobState canceling = new BJobState(CANCELING);
  public static final BJobState canceled = new BJobState(CANCELED);
  public static final BJobState success = new BJobState(SUCCESS);
  public static final BJobState failed = new BJobState(FAILED);

////////////////////////////////////////////////////////////////
// BEnum
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJobState.class);

  /**
   * Make a BJobState from an index ordinal.
   */
  public static BJobState make(int ordinal)
  {
    return (BJobState)unknown.getRange().get(ordinal, false);
  }

  /**
   * Make a BJobState from a tag.
   */
  public static BJobState make(String tag)
  {
    return (BJobState)unknown.getRange().get(tag);
  }

  private BJobState(int ordinal) { super(ordinal); }

  public static final BJobState DEFAULT = unknown;

  /**
   * Return true while the job runs: running or canceling.
   */
  public boolean isRunning()
  {
    return this == running || this == canceling;
  }

  /**
   * Return true once the job is done: canceled, success or failed.
   */
  public boolean isComplete()
  {
    return this == canceled || this == success || this == failed;
  }
}
