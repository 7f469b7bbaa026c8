/*
 * The base map holds the type's frozen slots, and dynamic properties go into a DynamicTable sized
 * from the type's slot count. Lookups, counts and cursors consult the frozen slots first and the
 * table second. add and remove change the table and the parenting under the instance's lock, then
 * fire modified outside it.
 */
package com.tridium.sys.schema;

import javax.baja.sys.Action;
import javax.baja.sys.ActionInvokeException;
import javax.baja.sys.AlreadyParentedException;
import javax.baja.sys.BComplex;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.CopyHints;
import javax.baja.sys.DuplicateSlotException;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.SlotCursor;

import com.tridium.util.ObjectUtil;

/**
 * VectorSlotMap is the instance data of a BVector: the frozen
 * slots of a struct followed by dynamic properties in order.
 */
public class VectorSlotMap
  extends ComplexSlotMap
{
  public void init(ComplexType type, BComplex instance)
  {
    super.init(type, instance);
    // Every lookup, count and cursor reads table, so init must run before them.
    table = new DynamicTable(type.slots.length);
  }

  public Slot getSlot(String name)
  {
    Slot slot = super.getSlot(name);
    // The table is only asked when no frozen slot has the name.
    return slot != null ? slot : table.get(name);
  }

  public int getPropertyCount()
  {
    return super.getPropertyCount() + table.count;
  }

  public Property[] getDynamicPropertiesArray()
  {
    Property[] copy = new Property[table.count];
    table.copyInto(copy, 0);
    return copy;
  }

  public SlotCursor<Slot> getSlots()
  {
    return new SlotsCursor<Slot>(instance, getType().slots, table);
  }

  public SlotCursor<Property> getProperties()
  {
    return new PropertyCursor(instance, getType().properties, table);
  }

  /**
   * Append a dynamic property; a null name gets a unique one
   * made from the value's type name.
   */
  public Property add(String name, BValue value, Context cx)
  {
    NProperty slot;
    synchronized (instance)
    {
      // A null name is replaced by a generated one that getSlot reports as free.
      if (name == null)
        name = ObjectUtil.generateUniqueSlotName(value.getType().getTypeName(), n -> getSlot(n) != null);
      if (getSlot(name) != null) throw new DuplicateSlotException(getSlot(name));
      // A non-simple value that already has a parent is refused before the table changes, so a
      // failed add leaves no slot behind.
      if (!value.isSimple() && getSlotMap(value).parent != null) throw new AlreadyParentedException(name);
      slot = new NProperty(name, 0, value, null);
      slot.declaringType = instance.getType();
      table.put(slot);
      setDirect(slot, value);
    }
    modified(slot, cx, null);
    return slot;
  }

  /**
   * Remove a dynamic property and give back its value.
   */
  public BValue remove(Property prop, Context cx)
  {
    NProperty slot = (NProperty)prop;
    synchronized (instance)
    {
      table.remove(slot);
      // Only non-simple values have a slot map and a parent to detach.
      if (!slot.value.isSimple()) unparent(slot, getSlotMap(slot.value), cx);
    }
    modified(slot, cx, null);
    return slot.value;
  }

  /**
   * Run a frozen action's "do" method.
   */
  public BValue invoke(Action action, BValue arg, Context cx)
  {
    try
    {
      // The action slot's frozen index picks the method to run; any failure, checked or not, comes
      // out as ActionInvokeException.
      return invoke(((NSlot)action).index, instance, arg, cx);
    }
    catch (Throwable e)
    {
      throw new ActionInvokeException(e);
    }
  }

  public BComplex newCopy(CopyHints hints, int serialNum)
  {
    BComplex copy = super.newCopy(hints, serialNum);
    VectorSlotMap map = (VectorSlotMap)getSlotMap(copy);
    for (int i=0; i<table.count; ++i)
      map.add(table.slots[i].name, newCopy(table.slots[i].value, hints, serialNum), null);
    return copy;
  }

  public boolean equivalent(ComplexSlotMap map)
  {
    // Both the frozen data and the dynamic tables must match; the other map must be a
    // VectorSlotMap, or the cast throws.
    return super.equivalent(map) && table.equivalent(((VectorSlotMap)map).table);
  }

  private DynamicTable table;
}
