package javax.baja.sys;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * BRelTime is a relative time, a duration in milliseconds.
 * Its string encoding is the number of milliseconds.
 */
public final class BRelTime
  extends BSimple
{
  /**
   * Make a relative time of milliseconds.
   */
  public static BRelTime make(long millis)
  {
    if (millis == 0) return DEFAULT;
    return new BRelTime(millis);
  }

  /**
   * Make a relative time from its string encoding.
   */
  public static BRelTime make(String encoding)
    throws IOException
  {
    return (BRelTime)DEFAULT.decodeFromString(encoding);
  }

  /**
   * Make a relative time of seconds.
   */
  public static BRelTime makeSeconds(int seconds)
  {
    return make(seconds * 1000L);
  }

  /**
   * Make a relative time of minutes.
   */
  public static BRelTime makeMinutes(int minutes)
  {
    return make(minutes * 60000L);
  }

  /**
   * Make a relative time of hours.
   */
  public static BRelTime makeHours(int hours)
  {
    return make(hours * 3600000L);
  }

  /**
   * Make a relative time of days.
   */
  public static BRelTime makeDays(int days)
  {
    return make(days * 86400000L);
  }

  private BRelTime(long millis)
  {
    this.millis = millis;
  }

  /** Zero milliseconds. */
  public static final BRelTime DEFAULT = new BRelTime(0);
  /** One hour. */
  public static final BRelTime HOUR = makeHours(1);
  /** One day. */
  public static final BRelTime DAY = makeDays(1);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BRelTime.class);

  /**
   * Get the duration in milliseconds.
   */
  public long getMillis() { return millis; }

  /**
   * Get the duration in whole seconds.
   */
  public int getSeconds() { return (int)(millis / 1000L); }

  /**
   * Get the absolute value of this duration.
   */
  public BRelTime abs()
  {
    return millis < 0 ? make(-millis) : this;
  }

  /**
   * Compare to another relative time by duration.
   */
  public int compareTo(Object obj)
  {
    return Long.compare(millis, ((BRelTime)obj).millis);
  }

  /**
   * Get the text of a duration of milliseconds.
   */
  public static String toString(long millis)
  {
    return make(millis).toString(null);
  }

  /**
   * Get the text of this duration, such as "1d 2h 3m 4s": from the
   * largest unit which is not zero down to seconds, or to minutes when
   * the showSeconds facet is false.  The showMilliseconds facet adds
   * the milliseconds to the seconds.
   */
  public String toString(Context cx)
  {
    BFacets f = cx == null ? BFacets.NULL : cx.getFacets();
    boolean showSeconds = f.getb(BFacets.SHOW_SECONDS, true);
    boolean showMillis = f.getb(BFacets.SHOW_MILLISECONDS, false);
    long t = Math.abs(millis);
    long[] values = { t / 86400000L, t / 3600000L % 24, t / 60000L % 60, t / 1000L % 60 };
    String[] units = { "d", "h", "m", "s" };
    int last = showSeconds || showMillis ? 3 : 2;
    int first = 0;
    while (first < last && values[first] == 0) ++first;
    StringBuilder s = new StringBuilder();
    if (millis < 0) s.append('-');
    for (int i=first; i<=last; ++i)
    {
      if (i > first) s.append(' ');
      s.append(values[i]);
      if (i == 3 && showMillis) s.append('.').append(String.format("%03d", t % 1000L));
      s.append(units[i]);
    }
    return s.toString();
  }

  public int hashCode()
  {
    return Long.hashCode(millis);
  }

  public boolean equals(Object obj)
  {
    return obj instanceof BRelTime && ((BRelTime)obj).millis == millis;
  }

  public void encode(DataOutput out)
    throws IOException
  {
    out.writeLong(millis);
  }

  public BObject decode(DataInput in)
    throws IOException
  {
    return make(in.readLong());
  }

  public String encodeToString()
  {
    return Long.toString(millis);
  }

  public BObject decodeFromString(String s)
    throws IOException
  {
    try
    {
      return make(Long.parseLong(s.trim()));
    }
    catch (NumberFormatException e)
    {
      throw new IOException("Invalid relative time: " + s);
    }
  }

  private final long millis;
}
