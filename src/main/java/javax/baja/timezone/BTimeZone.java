package javax.baja.timezone;

import java.time.ZoneId;
import java.util.TimeZone;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BTimeZone is a time zone known by its id ("UTC", "Europe/Paris",
 * or a fixed offset such as "UTC+02:00").  The empty id is NULL.
 */
public final class BTimeZone
  extends BSimple
{
  public static final BTimeZone NULL = new BTimeZone(null);
  public static final BTimeZone UTC = new BTimeZone(ZoneId.of("UTC"));
  public static final BTimeZone DEFAULT = NULL;

  /**
   * The time zone of the host.
   */
  public static BTimeZone getLocal()
  {
    return make(ZoneId.systemDefault());
  }

  public static BTimeZone make(ZoneId zone)
  {
    return new BTimeZone(zone);
  }

  /**
   * Make a time zone of the id, or of the fixed offset in
   * milliseconds where the id is not a known zone.
   */
  public static BTimeZone make(String id, int utcOffset)
  {
    try
    {
      return new BTimeZone(ZoneId.of(id));
    }
    catch (Exception e)
    {
      return new BTimeZone(java.time.ZoneOffset.ofTotalSeconds(utcOffset / 1000));
    }
  }

  private BTimeZone(ZoneId zone)
  {
    this.zone = zone;
  }

  public boolean isNull() { return zone == null; }

  public ZoneId getZoneId() { return zone; }

  public TimeZone getJavaTimeZone()
  {
    return TimeZone.getTimeZone(zone == null ? ZoneId.of("UTC") : zone);
  }

  /**
   * The offset from UTC in milliseconds, now.
   */
  public int getUtcOffset()
  {
    return getJavaTimeZone().getOffset(System.currentTimeMillis());
  }

  public int hashCode() { return zone == null ? 0 : zone.hashCode(); }

  public boolean equals(Object obj)
  {
    return obj instanceof BTimeZone && java.util.Objects.equals(zone, ((BTimeZone)obj).zone);
  }

  public String encodeToString()
  {
    return zone == null ? "" : zone.getId();
  }

  public BObject decodeFromString(String s)
  {
    return s.isEmpty() ? NULL : new BTimeZone(ZoneId.of(s));
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTimeZone.class);

  private final ZoneId zone;
}
