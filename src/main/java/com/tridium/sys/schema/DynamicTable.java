package com.tridium.sys.schema;

import java.util.HashMap;
import java.util.Map;

import javax.baja.sys.BValue;
import javax.baja.sys.Property;

/**
 * DynamicTable holds the dynamic properties of one component
 * in order.  A dynamic slot's index follows the frozen slots.
 */
public final class DynamicTable
{
  public DynamicTable(int frozenCount)
  {
    this.frozenCount = frozenCount;
  }

  public int size() { return count; }

  /**
   * Get the property with the name, or null.
   */
  public NProperty get(String name)
  {
    return byName.get(name);
  }

  /**
   * Append a property.
   */
  public void put(NProperty slot)
  {
    if (count == slots.length)
    {
      NProperty[] temp = new NProperty[Math.max(4, count*2)];
      System.arraycopy(slots, 0, temp, 0, count);
      slots = temp;
    }
    slot.index = frozenCount + count;
    slots[count++] = slot;
    byName.put(slot.name, slot);
  }

  /**
   * Remove a property, keeping the order of the others.
   */
  public void remove(NProperty slot)
  {
    for (int i=0; i<count; ++i)
    {
      if (slots[i] != slot) continue;
      System.arraycopy(slots, i+1, slots, i, count-i-1);
      slots[--count] = null;
      byName.remove(slot.name);
      renumber();
      return;
    }
  }

  /**
   * Put the properties in the given order; the array may hold
   * more properties than the table (ignored) or be a permutation.
   */
  public void reorder(Property[] order)
  {
    NProperty[] temp = new NProperty[slots.length];
    int n = 0;
    for (Property p : order)
    {
      if (p instanceof NProperty && byName.get(p.getName()) == p && !contains(temp, n, p))
        temp[n++] = (NProperty)p;
    }
    for (int i=0; i<count; ++i)
      if (!contains(temp, n, slots[i])) temp[n++] = slots[i];
    slots = temp;
    renumber();
  }

  /**
   * Copy the properties into the array from the offset.
   */
  public void copyInto(Object[] array, int offset)
  {
    System.arraycopy(slots, 0, array, offset, count);
  }

  /**
   * Return true if both tables hold the same names, flags,
   * facets and equivalent values in the same order.
   */
  public boolean equivalent(DynamicTable x)
  {
    if (x == null || x.count != count) return false;
    for (int i=0; i<count; ++i)
    {
      NProperty a = slots[i], b = x.slots[i];
      if (!a.name.equals(b.name) || a.flags != b.flags || !a.facets.equals(b.facets)) return false;
      BValue va = a.value, vb = b.value;
      if (!va.equivalent(vb)) return false;
    }
    return true;
  }

  private static boolean contains(NProperty[] array, int n, Property p)
  {
    for (int i=0; i<n; ++i) if (array[i] == p) return true;
    return false;
  }

  private void renumber()
  {
    for (int i=0; i<count; ++i) slots[i].index = frozenCount + i;
  }

  final int frozenCount;
  NProperty[] slots = new NProperty[4];
  int count;
  private final Map<String, NProperty> byName = new HashMap<>();
}
