package com.tridium.sys.schema;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.baja.sys.Action;
import javax.baja.sys.BComplex;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;

/**
 * ComplexType is the Type of a BComplex class.  Its frozen
 * slots are the class's static Property, Action and Topic
 * fields, the super classes' first; a field with the name of
 * an inherited property overrides that property in place.
 * The slot tables are made on first use, once the class's
 * static fields are set.
 */
public class ComplexType
  extends Type
{
  public ComplexType(Class<?> cls, String moduleName, String typeName)
  {
    super(cls, moduleName, typeName);
  }

  /**
   * Get the frozen slots in order.
   */
  public Slot[] getFrozenSlots()
  {
    ensureSlots();
    NSlot[] s = slots;
    return s == null ? new Slot[0] : s.clone();
  }

  /**
   * Name the class's frozen slots and make the slot tables when the
   * class's slot fields are all set; otherwise that is left for later.
   */
  public void nameSlots()
  {
    ensureSlots();
  }

  /**
   * Make the slot tables if not yet made.
   */
  synchronized void ensureSlots()
  {
    if (slots != null) return;

    List<NSlot> list = new ArrayList<>();
    Map<String, Slot> map = new HashMap<>();
    List<Class<?>> chain = new ArrayList<>();
    for (Class<?> c = getTypeClass(); c != null && BComplex.class.isAssignableFrom(c); c = c.getSuperclass())
      chain.add(0, c);

    for (Class<?> c : chain)
    {
      for (Field f : c.getDeclaredFields())
      {
        if (!Modifier.isStatic(f.getModifiers()) || !NSlot.class.isAssignableFrom(f.getType()) &&
            f.getType() != Property.class && f.getType() != Action.class && f.getType() != Topic.class)
          continue;
        Object value;
        try
        {
          f.setAccessible(true);
          value = f.get(null);
        }
        catch (Exception e)
        {
          throw new IllegalStateException(f.toString(), e);
        }
        if (value == null) return; // class not yet initialized; try again later
        if (!(value instanceof NSlot)) continue; // a property made elsewhere, not a slot of the class
        NSlot slot = (NSlot)value;
        if (slot.name == null)
        {
          slot.name = f.getName();
          slot.declaringType = Sys.loadType(c);
          slot.isFrozen = true;
        }
        if (!slot.name.equals(f.getName())) continue; // a field holding another class's slot
        NSlot old = (NSlot)map.get(slot.name);
        if (old == slot) continue;
        if (old != null)
        {
          slot.index = old.index;
          list.set(old.index, slot);
        }
        else
        {
          slot.index = list.size();
          list.add(slot);
        }
        map.put(slot.name, slot);
      }
    }

    List<Property> props = new ArrayList<>();
    List<Action> acts = new ArrayList<>();
    List<Topic> tops = new ArrayList<>();
    int[] flags = new int[list.size()];
    for (NSlot s : list)
    {
      flags[s.index] = s.flags;
      if (s.isProperty()) props.add((Property)s);
      if (s.isAction()) acts.add((Action)s);
      if (s.isTopic()) tops.add((Topic)s);
    }
    byName = map;
    properties = props.toArray(new Property[0]);
    actions = acts.toArray(new Action[0]);
    topics = tops.toArray(new Topic[0]);
    defaultFlags = flags;
    slots = list.toArray(new NSlot[0]);
  }

  NSlot[] slots;
  Property[] properties;
  Action[] actions;
  Topic[] topics;
  Map<String, Slot> byName;
  int[] defaultFlags;
}
