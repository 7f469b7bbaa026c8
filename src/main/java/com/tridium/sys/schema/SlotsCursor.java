/*
 * Each next() advances pos one step, first through the frozen array and then through the first
 * count entries of the dynamic table, and loops until accept keeps a slot or both run out. The
 * next(Class), nextComponent and nextObject variants loop over next() and also test the property's
 * value. slot(), get() and the typed getters all read the slot last reached. They throw
 * IllegalStateException before the first next() and after the walk ends.
 */
package com.tridium.sys.schema;

import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFloat;
import javax.baja.sys.BInteger;
import javax.baja.sys.BLong;
import javax.baja.sys.BNumber;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.SlotCursor;

/**
 * SlotsCursor walks the frozen slots of a complex, then its
 * dynamic properties; the subclasses keep one kind of slot.
 */
public class SlotsCursor<T extends Slot>
  implements SlotCursor<T>
{
  public SlotsCursor(BComplex instance, Slot[] frozen, DynamicTable table)
  {
    this.instance = instance;
    this.frozen = frozen;
    this.table = table;
  }

  /**
   * Return true if the cursor keeps the slot.
   */
  boolean accept(Slot slot)
  {
    return true;
  }

  public boolean next()
  {
    while (true)
    {
      ++pos;
      // A null table counts as zero dynamic slots, so only the frozen slots are walked.
      int dynamicCount = table == null ? 0 : table.count;
      // pos indexes frozen first and then the table at pos - frozen.length; with 3 frozen and 2
      // dynamic slots, pos 4 reads table.slots[1] and pos 5 ends the walk.
      if (pos < frozen.length) current = frozen[pos];
      else if (pos - frozen.length < dynamicCount) current = table.slots[pos - frozen.length];
      else { current = null; return false; }
      // A rejected slot loops to the next position instead of returning, so callers only ever stop
      // on accepted slots.
      if (accept(current)) return true;
    }
  }

  public boolean next(Class<?> cls)
  {
    // The isProperty test comes first because get() returns null for other slots, which would
    // break the value checks here and in the two methods below.
    while (next())
      if (current.isProperty() && cls.isInstance(get())) return true;
    return false;
  }

  public boolean nextComponent()
  {
    while (next())
      if (current.isProperty() && get().isComponent()) return true;
    return false;
  }

  public boolean nextObject()
  {
    while (next())
      if (current.isProperty() && !get().isSimple()) return true;
    return false;
  }

  @SuppressWarnings("unchecked")
  public T slot()
  {
    if (current == null) throw new IllegalStateException();
    return (T)current;
  }

  public Property property()
  {
    return slot().asProperty();
  }

  public BValue get()
  {
    if (current == null) throw new IllegalStateException();
    // Slots that are not properties have no value, so they yield null.
    return current.isProperty() ? instance.get(current.asProperty()) : null;
  }

  public BObject target()
  {
    return instance;
  }

  /**
   * Codes the current value's type as 1 boolean, 2 int, 3 long, 4 float, 5 double, 6 string, and 7
   * for anything else, including the null of a non-property slot.
   */
  public int getTypeAccess()
  {
    BValue v = get();
    if (v instanceof BBoolean) return 1;
    if (v instanceof BInteger) return 2;
    if (v instanceof BLong) return 3;
    if (v instanceof BFloat) return 4;
    if (v instanceof BDouble) return 5;
    if (v instanceof BString) return 6;
    return 7;
  }

  public boolean getBoolean() { return ((BBoolean)get()).getBoolean(); }

  public int getInt() { return ((BNumber)get()).getInt(); }

  public long getLong() { return ((BNumber)get()).getLong(); }

  public float getFloat() { return ((BNumber)get()).getFloat(); }

  public double getDouble() { return ((BNumber)get()).getDouble(); }

  public String getString() { return ((BString)get()).getString(); }

  private final BComplex instance;
  private final Slot[] frozen;
  private final DynamicTable table;
  /**
   * Starts at -1 so that the first next() lands on index 0.
   */
  private int pos = -1;
  private Slot current;
}
