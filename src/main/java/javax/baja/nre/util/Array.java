package javax.baja.nre.util;

import java.util.Arrays;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Array is a growable array of a fixed component type, which
 * trims to a typed Java array.
 */
public class Array<T>
{
  /**
   * Make an empty array of the given component type.
   */
  public Array(Class<T> of)
  {
    this(of, 10);
  }

  /**
   * Make an empty array of the given component type and initial capacity.
   */
  @SuppressWarnings("unchecked")
  public Array(Class<T> of, int capacity)
  {
    this.of = of;
    this.items = (T[])java.lang.reflect.Array.newInstance(of, Math.max(capacity, 1));
  }

  /**
   * Number of items.
   */
  public int size()
  {
    return size;
  }

  /**
   * Append an item.
   */
  public void add(T item)
  {
    if (size == items.length) items = Arrays.copyOf(items, size * 2);
    items[size++] = item;
  }

  /**
   * Append all the given items.
   */
  public void addAll(T[] add)
  {
    for (int i = 0; i < add.length; ++i) add(add[i]);
  }

  /**
   * Remove the first item equal to the given one, if any.
   */
  public void remove(T item)
  {
    for (int i = 0; i < size; ++i)
    {
      if (item == null ? items[i] == null : item.equals(items[i]))
      {
        System.arraycopy(items, i + 1, items, i, size - i - 1);
        items[--size] = null;
        return;
      }
    }
  }

  /**
   * Iterate the items in order.
   */
  public Iterator<T> iterator()
  {
    return new Iterator<T>()
    {
      public boolean hasNext()
      {
        return next < size;
      }

      public T next()
      {
        if (next >= size) throw new NoSuchElementException();
        return items[next++];
      }

      private int next;
    };
  }

  /**
   * Return a new Java array of the component type holding exactly the items.
   */
  @SuppressWarnings("unchecked")
  public T[] trim()
  {
    T[] result = (T[])java.lang.reflect.Array.newInstance(of, size);
    System.arraycopy(items, 0, result, 0, size);
    return result;
  }

  private final Class<T> of;
  private T[] items;
  private int size;
}
