package javax.baja.sys;

import java.io.IOException;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Locale;

import javax.baja.timezone.BTimeZone;

/**
 * BAbsTime is an absolute time: milliseconds since the epoch
 * (1970-01-01T00:00:00Z) and the time zone it is shown in.
 * Its string encoding is ISO 8601 with the offset, such as
 * "2026-01-02T03:04:05.006+01:00", or "null" for NULL.
 */
public final class BAbsTime
  extends BSimple
  implements BIComparable
{
  /**
   * Make the absolute time of milliseconds since the epoch
   * in the local time zone.
   */
  public static BAbsTime make(long millis)
  {
    return new BAbsTime(millis, ZoneId.systemDefault(), false);
  }

  /**
   * Make the current time.
   */
  public static BAbsTime make()
  {
    return now();
  }

  /**
   * Make the time of the given time of day on the date of
   * the given absolute time, in its time zone.
   */
  public static BAbsTime make(BAbsTime date, BTime time)
  {
    ZonedDateTime z = date.toZoned();
    return make(z.toLocalDate().atTime(time.toLocalTime()).atZone(z.getZone()));
  }

  /**
   * Make an absolute time from its string encoding.
   */
  public static BAbsTime make(String encoding)
    throws IOException
  {
    return (BAbsTime)DEFAULT.decodeFromString(encoding);
  }

  /**
   * Get the current time in the local time zone.
   */
  public static BAbsTime now()
  {
    return make(System.currentTimeMillis());
  }

  /**
   * Make the time of the millis, shown in the time zone.
   */
  public static BAbsTime make(long millis, BTimeZone timeZone)
  {
    return new BAbsTime(millis, timeZone.isNull() ? ZoneOffset.UTC : timeZone.getZoneId(), false);
  }

  /**
   * Get the time zone the time is shown in.
   */
  public BTimeZone getTimeZone() { return BTimeZone.make(zone); }

  private static BAbsTime make(ZonedDateTime z)
  {
    return new BAbsTime(z.toInstant().toEpochMilli(), z.getZone(), false);
  }

  private BAbsTime(long millis, ZoneId zone, boolean isNull)
  {
    this.millis = millis;
    this.zone = zone;
    this.isNull = isNull;
  }

  /** The null time: no time at all. */
  public static final BAbsTime NULL = new BAbsTime(0, ZoneOffset.UTC, true);
  /** The epoch, 1970-01-01T00:00:00Z. */
  public static final BAbsTime DEFAULT = new BAbsTime(0, ZoneOffset.UTC, false);
  /** The last millisecond of the year 9999, a time after every other. */
  public static final BAbsTime END_OF_TIME = new BAbsTime(253402300799999L, ZoneOffset.UTC, false);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAbsTime.class);

////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////

  /**
   * Return true if this is the null time.
   */
  public boolean isNull() { return isNull; }

  /**
   * Get the milliseconds since the epoch.
   */
  public long getMillis() { return millis; }

  /**
   * Return true if this time is before the given one.
   */
  public boolean isBefore(BAbsTime t)
  {
    return millis < t.millis;
  }

  /**
   * Return true if this time is after the given one.
   */
  public boolean isAfter(BAbsTime t)
  {
    return millis > t.millis;
  }

  /**
   * Compare to another absolute time by milliseconds.
   */
  public int compareTo(Object obj)
  {
    return Long.compare(millis, ((BAbsTime)obj).millis);
  }

  /**
   * Get this time plus a duration.
   */
  public BAbsTime add(BRelTime t)
  {
    return new BAbsTime(millis + t.getMillis(), zone, false);
  }

  /**
   * Get this time minus a duration.
   */
  public BAbsTime subtract(BRelTime t)
  {
    return new BAbsTime(millis - t.getMillis(), zone, false);
  }

  /**
   * Get the duration from this time to the given one.
   */
  public BRelTime delta(BAbsTime t)
  {
    return BRelTime.make(t.millis - millis);
  }

  /**
   * Get the same time of day on the next day.
   */
  public BAbsTime nextDay()
  {
    return make(toZoned().plusDays(1));
  }

  /**
   * Get the given time of day on the date of this time.
   */
  public BAbsTime timeOfDay(int hour, int minute, int second, int millisecond)
  {
    return make(toZoned().toLocalDate().atTime(hour, minute, second, millisecond * 1000000).atZone(zone));
  }

  ZonedDateTime toZoned()
  {
    return Instant.ofEpochMilli(millis).atZone(zone);
  }

////////////////////////////////////////////////////////////////
// Text
////////////////////////////////////////////////////////////////

  /**
   * Get the text of the date and time as the facets of the
   * context say: showDate, showTime, showSeconds,
   * showMilliseconds and showTimeZone.
   */
  public String toString(Context cx)
  {
    BFacets f = cx == null ? BFacets.NULL : cx.getFacets();
    return format(cx, f.getb("showDate", true), f.getb("showTime", true), f);
  }

  /**
   * Get the text of the date alone, without the time zone.
   */
  public String toDateString(Context cx)
  {
    return format(cx, true, false, BFacets.NULL);
  }

  /**
   * Get the text of the time of day alone; the facets of the
   * context choose seconds, milliseconds and the time zone.
   */
  public String toTimeString(Context cx)
  {
    return format(cx, false, true, cx == null ? BFacets.NULL : cx.getFacets());
  }

  private String format(Context cx, boolean showDate, boolean showTime, BFacets f)
  {
    if (isNull) return "null";
    StringBuilder p = new StringBuilder();
    if (showDate) p.append("d-MMM-yyyy");
    if (showTime)
    {
      if (p.length() > 0) p.append(' ');
      p.append("h:mm");
      if (f.getb(BFacets.SHOW_SECONDS, true)) p.append(":ss");
      if (f.getb(BFacets.SHOW_MILLISECONDS, false)) p.append(".SSS");
      p.append(" a");
      if (f.getb("showTimeZone", true)) p.append(" xxx");
    }
    Locale locale = cx == null || cx.getLanguage() == null ? Locale.getDefault() : Locale.forLanguageTag(cx.getLanguage());
    return DateTimeFormatter.ofPattern(p.toString(), locale).format(toZoned());
  }

////////////////////////////////////////////////////////////////
// Simple
////////////////////////////////////////////////////////////////

  public int hashCode()
  {
    return Long.hashCode(millis);
  }

  /**
   * Equal times are the same millisecond shown at the same offset.
   */
  public boolean equals(Object obj)
  {
    if (!(obj instanceof BAbsTime)) return false;
    BAbsTime t = (BAbsTime)obj;
    if (isNull || t.isNull) return isNull == t.isNull;
    return millis == t.millis && toZoned().getOffset().equals(t.toZoned().getOffset());
  }



  public String encodeToString()
  {
    if (isNull) return "null";
    return ENCODING.format(toZoned());
  }

  public BObject decodeFromString(String s)
    throws IOException
  {
    s = s.trim();
    if (s.equals("null")) return NULL;
    try
    {
      OffsetDateTime t = OffsetDateTime.parse(s);
      return new BAbsTime(t.toInstant().toEpochMilli(), t.getOffset(), false);
    }
    catch (DateTimeParseException e)
    {
      throw new IOException("Invalid absolute time: " + s);
    }
  }

  private static final DateTimeFormatter ENCODING = DateTimeFormatter.ofPattern("uuuu-MM-dd'T'HH:mm:ss.SSSxxx");

  private final long millis;
  private final ZoneId zone;
  private final boolean isNull;
}
