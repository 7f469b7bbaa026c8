package javax.baja.units;

import java.util.HashMap;
import java.util.Map;

/**
 * UnitDatabase holds the known units by name.
 */
public final class UnitDatabase
{
  /**
   * Get the default database, loaded on first call.
   */
  public static synchronized UnitDatabase getDefault()
  {
    if (instance == null) instance = new UnitDatabase();
    return instance;
  }

  private UnitDatabase()
  {
    // dimension, then name, symbol, scale and offset to the base unit
    add("temperature", "kelvin", "K", 1, 0);
    add("temperature", "celsius", "\u00b0C", 1, 273.15);
    add("temperature", "fahrenheit", "\u00b0F", 5d / 9d, 273.15 - 32 * 5d / 9d);
    add("length", "meter", "m", 1, 0);
    add("length", "centimeter", "cm", 0.01, 0);
    add("length", "foot", "ft", 0.3048, 0);
    add("length", "inch", "in", 0.0254, 0);
    add("energy", "joule", "J", 1, 0);
    add("energy", "watt hour", "Wh", 3600, 0);
    add("energy", "kilowatt hour", "kWh", 3600000, 0);
    add("power", "watt", "W", 1, 0);
    add("power", "kilowatt", "kW", 1000, 0);
    add("frequency", "per second", "/s", 1, 0);
    add("frequency", "per minute", "/min", 1d / 60, 0);
    add("frequency", "per hour", "/h", 1d / 3600, 0);
    add("ratio", "percent", "%", 0.01, 0);
  }

  private void add(String dimension, String name, String symbol, double scale, double offset)
  {
    units.put(name, new BUnit(name, symbol, dimension, scale, offset));
  }

  /**
   * Get the unit of the name.
   */
  public BUnit getUnit(String name)
  {
    BUnit unit = units.get(name);
    if (unit == null) throw new IllegalArgumentException("Unknown unit: " + name);
    return unit;
  }

  private static UnitDatabase instance;
  private final Map<String, BUnit> units = new HashMap<>();
}
