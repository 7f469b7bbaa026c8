package javax.baja.timezone;

import java.io.IOException;
import java.util.TimeZone;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BTimeZone is a time zone by its id.
 */
public final class BTimeZone
  extends BSimple
{
  /**
   * Get the time zone of the id.
   */
  public static BTimeZone make(String id)
  {
    return new BTimeZone(id);
  }

  /**
   * Get the time zone of this host.
   */
  public static BTimeZone getLocal()
  {
    return make(TimeZone.getDefault().getID());
  }

  private BTimeZone(String id)
  {
    this.id = id;
  }

  public static final BTimeZone NULL = new BTimeZone("null");
  public static final BTimeZone UTC = new BTimeZone("UTC");
  public static final BTimeZone DEFAULT = NULL;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTimeZone.class);

  public boolean isNull() { return this == NULL; }

  public String getId() { return id; }

  /**
   * The java time zone of the id.
   */
  public TimeZone getJavaTimeZone()
  {
    return TimeZone.getTimeZone(isNull() ? "UTC" : id);
  }

  public int hashCode() { return id.hashCode(); }

  public boolean equals(Object obj)
  {
    return obj instanceof BTimeZone && ((BTimeZone)obj).id.equals(id);
  }

  public String encodeToString() { return id; }

  public BObject decodeFromString(String s)
    throws IOException
  {
    return s.equals(NULL.id) ? NULL : make(s);
  }

  private final String id;
}
