/*
 * Simple value holding a history's collection period, where a null interval stands for irregular
 * collection.
 */
package javax.baja.history;

import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BCollectionInterval is how often a history collects a record:
 * IRREGULAR when records come as they come, else a fixed interval.
 */
public final class BCollectionInterval
  extends BSimple
{
  public static final BCollectionInterval IRREGULAR = new BCollectionInterval(null);
  public static final BCollectionInterval DEFAULT = IRREGULAR;

  /**
   * A null interval always yields the shared IRREGULAR instance, so callers need not build it
   * themselves.
   */
  public static BCollectionInterval make(BRelTime interval)
  {
    return interval == null ? IRREGULAR : new BCollectionInterval(interval);
  }

  private BCollectionInterval(BRelTime interval)
  {
    this.interval = interval;
  }

  public boolean isIrregular() { return interval == null; }

  public BRelTime getInterval() { return interval; }

  /**
   * Irregular instances hash to 0, matching equals, which treats two null intervals as equal.
   */
  public int hashCode() { return interval == null ? 0 : interval.hashCode(); }

  public boolean equals(Object obj)
  {
    if (!(obj instanceof BCollectionInterval)) return false;
    BRelTime o = ((BCollectionInterval)obj).interval;
    // Two non-null intervals are compared with BRelTime.equals; an irregular one never equals a
    // fixed one.
    return interval == null ? o == null : interval.equals(o);
  }

  /**
   * "irregular" and BRelTime's own string form are the two encodings decodeFromString accepts.
   */
  public String encodeToString() { return interval == null ? "irregular" : interval.encodeToString(); }

  public BObject decodeFromString(String s)
    throws java.io.IOException
  {
    // Any text other than "irregular" is decoded through BRelTime.DEFAULT, so its parse errors
    // pass out of this method.
    return s.equals("irregular") ? IRREGULAR : new BCollectionInterval((BRelTime)BRelTime.DEFAULT.decodeFromString(s));
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCollectionInterval.class);

  private final BRelTime interval;
}
