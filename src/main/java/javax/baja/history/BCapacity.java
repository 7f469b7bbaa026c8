/*
 * Simple value for how many records a history may hold, with any negative count shown as
 * unlimited.
 */
package javax.baja.history;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BCapacity is how many records a history keeps; UNLIMITED keeps
 * them all.
 */
public final class BCapacity
  extends BSimple
{
  /**
   * -1 marks unlimited; encodeToString writes "unlimited" for any negative count.
   */
  public static final BCapacity UNLIMITED = new BCapacity(-1);
  public static final BCapacity DEFAULT = UNLIMITED;

  private BCapacity(int records)
  {
    this.records = records;
  }

  public int hashCode() { return records; }

  public boolean equals(Object obj)
  {
    return obj instanceof BCapacity && records == ((BCapacity)obj).records;
  }

  /**
   * A count of 500 encodes as "500" and decodes back to an equal BCapacity.
   */
  public String encodeToString() { return records < 0 ? "unlimited" : String.valueOf(records); }

  public BObject decodeFromString(String s)
  {
    // Any text other than "unlimited" goes to Integer.parseInt, which throws NumberFormatException
    // if it is not a number.
    return s.equals("unlimited") ? UNLIMITED : new BCapacity(Integer.parseInt(s));
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCapacity.class);

  private final int records;
}
