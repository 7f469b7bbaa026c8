package javax.baja.sys;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

/**
 * BTime is a time of day to the millisecond, without a date
 * or a time zone.  Its string encoding is "HH:mm:ss.SSS".
 */
public final class BTime
  extends BSimple
{
  /**
   * Make the time of day of an absolute time in its own time zone.
   */
  public static BTime make(BAbsTime time)
  {
    return make(time.toZoned().toLocalTime());
  }

  /**
   * Make the time of day which is the given duration after
   * midnight, taken modulo one day.
   */
  public static BTime make(BRelTime time)
  {
    return new BTime((int)Math.floorMod(time.getMillis(), DAY_MILLIS));
  }

  static BTime make(LocalTime time)
  {
    return new BTime((int)(time.toNanoOfDay() / 1000000L));
  }

  private BTime(int millis)
  {
    this.millis = millis;
  }

  /** Midnight. */
  public static final BTime DEFAULT = new BTime(0);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTime.class);

  /**
   * Get the milliseconds since midnight.
   */
  public int getTimeOfDayMillis() { return millis; }

  LocalTime toLocalTime()
  {
    return LocalTime.ofNanoOfDay(millis * 1000000L);
  }

  public int hashCode()
  {
    return millis;
  }

  public boolean equals(Object obj)
  {
    return obj instanceof BTime && ((BTime)obj).millis == millis;
  }

  public void encode(DataOutput out)
    throws IOException
  {
    out.writeInt(millis);
  }

  public BObject decode(DataInput in)
    throws IOException
  {
    return make(BRelTime.make(in.readInt()));
  }

  public String encodeToString()
  {
    return FORMAT.format(toLocalTime());
  }

  public BObject decodeFromString(String s)
    throws IOException
  {
    try
    {
      return make(LocalTime.parse(s.trim(), FORMAT));
    }
    catch (DateTimeParseException e)
    {
      throw new IOException("Invalid time: " + s);
    }
  }

  private static final long DAY_MILLIS = 86400000L;
  private static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("HH:mm:ss.SSS");

  private final int millis;
}
