package javax.baja.units;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BUnit is a unit of measure, known by its name.
 */
public final class BUnit
  extends BSimple
{
  /** The null unit. */
  public static final BUnit DEFAULT = new BUnit("null");

  private BUnit(String name)
  {
    this.name = name;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BUnit.class);

  public int hashCode() { return name.hashCode(); }

  public boolean equals(Object obj) { return obj instanceof BUnit && ((BUnit)obj).name.equals(name); }

  public String encodeToString() { return name; }

  public BObject decodeFromString(String s) { return new BUnit(s); }

  private final String name;
}
