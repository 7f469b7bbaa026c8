package javax.baja.nre.util;

import java.util.Arrays;
import java.util.Comparator;

/**
 * SortUtil sorts arrays of objects, optionally moving a parallel
 * array of values along with the keys. Sorts are stable.
 */
public final class SortUtil
{
  private SortUtil() {}

  /**
   * Compare two objects: nulls first, then by compareTo when a is
   * Comparable to b, else by their toString.
   */
  @SuppressWarnings({"unchecked", "rawtypes"})
  public static int compare(Object a, Object b)
  {
    if (a == b) return 0;
    if (a == null) return -1;
    if (b == null) return 1;
    if (a instanceof javax.baja.sys.BIComparable && a.getClass() == b.getClass())
      return ((javax.baja.sys.BIComparable)a).compareTo(b);
    if (a instanceof Comparable)
    {
      try
      {
        return ((Comparable)a).compareTo(b);
      }
      catch (ClassCastException e)
      {
        // not mutually comparable; fall back on the text
      }
    }
    return String.valueOf(a).compareTo(String.valueOf(b));
  }

  /**
   * Sort the array in ascending order using compare.
   */
  public static void sort(Object[] a)
  {
    Arrays.sort(a, SortUtil::compare);
  }

  /**
   * Sort the keys in ascending order, moving values[i] with keys[i].
   */
  public static void sort(Object[] keys, Object[] values)
  {
    sort(keys, values, true);
  }

  /**
   * Sort the keys in ascending or descending order, moving values[i]
   * with keys[i]. The values may be the keys array itself.
   */
  public static void sort(Object[] keys, Object[] values, boolean ascending)
  {
    Comparator<Object> c = SortUtil::compare;
    sort(keys, values, ascending ? c : c.reversed());
  }

  /**
   * Sort the keys with the comparator, moving values[i] with keys[i].
   * The values may be the keys array itself.
   */
  public static <T> void sort(T[] keys, Object[] values, Comparator<? super T> c)
  {
    Integer[] order = new Integer[keys.length];
    for (int i = 0; i < order.length; ++i) order[i] = i;
    Arrays.sort(order, (i, j) -> c.compare(keys[i], keys[j]));

    T[] oldKeys = keys.clone();
    Object[] oldValues = values.clone();
    for (int i = 0; i < order.length; ++i)
    {
      keys[i] = oldKeys[order[i]];
      values[i] = oldValues[order[i]];
    }
  }
}
