package javax.baja.timezone;

import java.time.ZoneId;
import java.util.TreeSet;

/**
 * TimeZoneDatabase knows the time zones of the platform.
 */
public class TimeZoneDatabase
{
  public static TimeZoneDatabase get()
  {
    return INSTANCE;
  }

  /**
   * All time zones, by id.
   */
  public BTimeZone[] getTimeZones()
  {
    TreeSet<String> ids = new TreeSet<>(ZoneId.getAvailableZoneIds());
    BTimeZone[] r = new BTimeZone[ids.size()];
    int i = 0;
    for (String id : ids) r[i++] = BTimeZone.make(ZoneId.of(id));
    return r;
  }

  private static final TimeZoneDatabase INSTANCE = new TimeZoneDatabase();
}
