package javax.baja.timezone;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BTimeZone is a time zone, known by its id.
 */
public final class BTimeZone
  extends BSimple
{
  /** The null time zone. */
  public static final BTimeZone DEFAULT = new BTimeZone("null");

  private BTimeZone(String name)
  {
    this.name = name;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTimeZone.class);

  public int hashCode() { return name.hashCode(); }

  public boolean equals(Object obj) { return obj instanceof BTimeZone && ((BTimeZone)obj).name.equals(name); }

  public String encodeToString() { return name; }

  public BObject decodeFromString(String s) { return new BTimeZone(s); }

  private final String name;
}
