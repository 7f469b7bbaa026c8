package javax.baja.nre.util;

import java.util.LinkedHashMap;

/**
 * IntHashMap maps int keys to values, keeping insertion order.
 */
public class IntHashMap
{
  /**
   * Make an empty map with the given initial capacity.
   */
  public IntHashMap(int capacity)
  {
    map = new LinkedHashMap<>(capacity);
  }

  /**
   * Number of entries.
   */
  public int size()
  {
    return map.size();
  }

  /**
   * Value of the key, or null if none.
   */
  public Object get(int key)
  {
    return map.get(key);
  }

  /**
   * Map the key to the value, returning the value it replaced or null.
   */
  public Object put(int key, Object value)
  {
    return map.put(key, value);
  }

  /**
   * Copy the values in insertion order into the given array, or
   * into a new array of its component type if it is too short.
   */
  public Object[] toArray(Object[] a)
  {
    return map.values().toArray(a);
  }

  private final LinkedHashMap<Integer, Object> map;
}
