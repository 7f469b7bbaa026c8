package javax.baja.units;

import java.io.IOException;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BUnit is a unit of measure: a value v in this unit is
 * v * scale + offset in the base unit of its dimension.
 * Units are made by the UnitDatabase and found by name.
 */
public final class BUnit
  extends BSimple
{
  /**
   * Get the unit of the name from the default database.
   */
  public static BUnit getUnit(String name)
  {
    return UnitDatabase.getDefault().getUnit(name);
  }

  BUnit(String name, String symbol, String dimension, double scale, double offset)
  {
    this.name = name;
    this.symbol = symbol;
    this.dimension = dimension;
    this.scale = scale;
    this.offset = offset;
  }

  /** No unit. */
  public static final BUnit NULL = new BUnit("null", "", "", 1, 0);
  public static final BUnit DEFAULT = NULL;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BUnit.class);

  public boolean isNull() { return this == NULL; }

  public String getUnitName() { return name; }

  public String getSymbol() { return symbol; }

  /**
   * Is the symbol written before the value; the units of the
   * database all write it after.
   */
  public boolean getIsPrefix() { return false; }

  /**
   * Convert a value in this unit to the other unit of the same dimension.
   */
  public double convertTo(BUnit to, double value)
  {
    if (!dimension.equals(to.dimension))
      throw new IllegalArgumentException("Cannot convert " + name + " to " + to.name);
    return (value * scale + offset - to.offset) / to.scale;
  }

  public int hashCode() { return name.hashCode(); }

  public boolean equals(Object obj)
  {
    return obj instanceof BUnit && ((BUnit)obj).name.equals(name);
  }

  public String encodeToString() { return name; }

  public BObject decodeFromString(String s)
    throws IOException
  {
    return s.equals(NULL.name) ? NULL : getUnit(s);
  }

  public String toString() { return symbol; }

  private final String name;
  private final String symbol;
  private final String dimension;
  private final double scale;
  private final double offset;
}
