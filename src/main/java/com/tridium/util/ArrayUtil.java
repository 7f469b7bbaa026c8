package com.tridium.util;

import java.util.Arrays;

/**
 * ArrayUtil makes copies of arrays with one element more or less.
 */
public final class ArrayUtil
{
  private ArrayUtil()
  {
  }

  /**
   * Get a copy of the array, of the same component type, with
   * the item added at its end.
   */
  public static <T> T[] addOne(T[] array, T item)
  {
    T[] result = Arrays.copyOf(array, array.length + 1);
    result[array.length] = item;
    return result;
  }

  /**
   * Get a copy of the array without the element at the index.
   */
  public static <T> T[] removeOne(T[] array, int index)
  {
    if (index < 0 || index >= array.length) throw new ArrayIndexOutOfBoundsException(index);
    T[] result = Arrays.copyOf(array, array.length - 1);
    System.arraycopy(array, index + 1, result, index, array.length - index - 1);
    return result;
  }
}
