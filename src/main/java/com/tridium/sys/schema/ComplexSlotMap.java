package com.tridium.sys.schema;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import com.tridium.dataRecovery.BDataRecoveryComponentEvent;
import com.tridium.dataRecovery.BDataRecoveryComponentRecorder;
import com.tridium.sys.transfer.TransferListener;

import javax.baja.category.BCategoryMask;
import javax.baja.naming.SlotPath;
import javax.baja.security.AuditEvent;
import javax.baja.security.Auditor;
import javax.baja.sys.Action;
import javax.baja.sys.AlreadyParentedException;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.CopyHints;
import javax.baja.sys.NoSuchSlotException;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Topic;
import javax.baja.user.BUser;

/**
 * ComplexSlotMap is the instance data of a BComplex: the values
 * of its frozen properties and its place in its parent.  This
 * class is the data of a struct; ComponentSlotMap adds the
 * dynamic slots, knobs, subscribers and the life cycle of a
 * component.
 */
public class ComplexSlotMap
{

  ///////////////////////////////////////////////////////////////
  // Init
  ///////////////////////////////////////////////////////////////

  /**
   * Bind the map to its instance and give each frozen
   * property a copy of its default value.
   */
  public void init(ComplexType type, BComplex instance)
  {
    type.ensureSlots();
    this.type = type;
    this.instance = instance;
    this.values = new BValue[type.slots.length];
    for (NSlot slot : type.slots)
    {
      if (!slot.isProperty()) continue;
      BValue def = ((NProperty)slot).value;
      BValue value = def.isSimple() ? def : def.newCopy();
      values[slot.index] = value;
      if (!value.isSimple())
      {
        ComplexSlotMap child = getSlotMap(value);
        child.parent = this;
        child.propertyInParent = (NProperty)slot;
      }
    }
  }

  /**
   * Get the slot map of a complex value.
   */
  public static ComplexSlotMap getSlotMap(BValue value)
  {
    return (ComplexSlotMap)value.fw(1);
  }

  /**
   * Get the slot map of a component value.
   */
  public static ComponentSlotMap getComponentSlotMap(BValue value)
  {
    return (ComponentSlotMap)value.fw(1);
  }

  public ComplexType getType() { return type; }

  ///////////////////////////////////////////////////////////////
  // Identity
  ///////////////////////////////////////////////////////////////

  /**
   * Get the name of the property holding the instance, or null.
   */
  public String getName()
  {
    return propertyInParent == null ? null : propertyInParent.name;
  }

  /**
   * Get the display name of the property holding the instance.
   */
  public String getDisplayName(Context c)
  {
    return propertyInParent == null ? null : propertyInParent.getDisplayName(c);
  }

  /**
   * Only components have handles.
   */
  public Object getHandle() { return null; }

  public void setHandle(Object handle) {}

  /**
   * Get the slot path of the instance: the one of its parent
   * followed by its name, or null if not in a mounted component.
   */
  public SlotPath getSlotPath()
  {
    if (parent == null) return null;
    SlotPath p = parent.getSlotPath();
    if (p == null) return null;
    String[] names = p.getNames();
    String[] path = new String[names.length + 1];
    System.arraycopy(names, 0, path, 0, names.length);
    path[names.length] = getName();
    return new SlotPath(p.getScheme(), path);
  }

  /**
   * Return true if the map is of the same type and its
   * frozen property values are equivalent.
   */
  public boolean equivalent(ComplexSlotMap map)
  {
    if (map.type != type) return false;
    for (NSlot slot : type.slots)
    {
      if (!slot.isProperty()) continue;
      BValue a = get((NProperty)slot), b = map.get((NProperty)slot);
      if (!a.equivalent(b)) return false;
    }
    return true;
  }

  ///////////////////////////////////////////////////////////////
  // Copy
  ///////////////////////////////////////////////////////////////

  /**
   * Make a new instance of the type with copies of the
   * frozen property values.
   */
  public BComplex newCopy(CopyHints hints, int serialNum)
  {
    BComplex copy = (BComplex)type.getInstance();
    ComplexSlotMap map = getSlotMap(copy);
    for (NSlot slot : type.slots)
    {
      if (!slot.isProperty()) continue;
      if (hints.defaultOnClone && (slot.flags & 0x2000) != 0) continue;
      map.setDirect((NProperty)slot, newCopy(values[slot.index], hints, serialNum));
    }
    return copy;
  }

  /**
   * Copy a value: a simple is its own copy.
   */
  public static BValue newCopy(BValue value, CopyHints hints, int serialNum)
  {
    if (value.isSimple()) return value;
    return getSlotMap(value).newCopy(hints, serialNum);
  }

  /**
   * A value which stands in for a property's own, or null.
   */
  BValue getOverride(Property prop)
  {
    return null;
  }

  ///////////////////////////////////////////////////////////////
  // Slots
  ///////////////////////////////////////////////////////////////

  public int getSlotCount() { return type.slots.length; }

  public Slot getSlot(String name) { return type.byName.get(name); }

  public Slot[] getSlotsArray()
  {
    Slot[] copy = new Slot[type.slots.length];
    System.arraycopy(type.slots, 0, copy, 0, copy.length);
    return copy;
  }

  public int getPropertyCount() { return type.properties.length; }

  public Property[] getPropertiesArray() { return type.properties.clone(); }

  public Property[] getDynamicPropertiesArray() { return new Property[0]; }

  public Action[] getActionsArray() { return type.actions.clone(); }

  public Topic[] getTopicsArray() { return type.topics.clone(); }

  public SlotCursor<Slot> getSlots()
  {
    return new SlotsCursor<Slot>(instance, type.slots, null);
  }

  public SlotCursor<Property> getProperties()
  {
    return new PropertyCursor(instance, type.properties, null);
  }

  public SlotCursor<Action> getActions()
  {
    return new ActionCursor(instance, type.actions, null);
  }

  public SlotCursor<Topic> getTopics()
  {
    return new TopicCursor(instance, type.topics, null);
  }

  /**
   * A struct's slots keep the flags they were declared with.
   */
  public int getFlags(Slot slot)
  {
    return ((NSlot)slot).flags;
  }

  ///////////////////////////////////////////////////////////////
  // Values
  ///////////////////////////////////////////////////////////////

  /**
   * Get the value of a property.
   */
  public BValue get(NProperty prop)
  {
    BValue override = getOverride(prop);
    if (override != null) return override;
    if (!prop.isFrozen) return prop.value;
    checkFrozen(prop);
    return values[prop.index];
  }

  /**
   * Set the value of a frozen property of a struct, or of any
   * property of a component, and report the change.
   */
  public void set(Property p, BValue value, Context cx)
  {
    if (value == null) throw new NullPointerException(p.getName());
    NProperty prop = (NProperty)p;
    if (prop.isFrozen) prop = checkFrozen(prop);
    BValue old = get(prop);
    if (old == value) return;
    if (!value.isSimple() && getSlotMap(value).parent != null)
      throw new AlreadyParentedException(prop.name);
    synchronized (instance)
    {
      if (!old.isSimple()) unparent(prop, getSlotMap(old), cx);
      setDirect(prop, value);
      if (!value.isSimple()) parent(prop, getSlotMap(value), cx, null, null, null);
    }
    modified(prop, cx, null);
  }

  /**
   * Get the type's frozen property for the property: itself, or
   * the one a subclass declares again under its name.
   */
  private NProperty checkFrozen(NProperty prop)
  {
    if (prop.index >= values.length || !type.slots[prop.index].name.equals(prop.name))
      throw new NoSuchSlotException(type, prop);
    return (NProperty)type.slots[prop.index];
  }

  /**
   * Store a value without events.
   */
  final void setDirect(NProperty prop, BValue value)
  {
    if (prop.isFrozen)
    {
      BValue old = values[prop.index];
      if (old != null && !old.isSimple()) getSlotMap(old).parent = null;
      values[prop.index] = value;
    }
    else
    {
      prop.value = value;
    }
    if (!value.isSimple())
    {
      ComplexSlotMap child = getSlotMap(value);
      child.parent = this;
      child.propertyInParent = prop;
    }
  }

  /**
   * A property changed: a struct reports it as a change of
   * the property holding it.
   */
  void modified(NProperty prop, Context cx, BDataRecoveryComponentRecorder recorder)
  {
    if (parent != null && propertyInParent != null)
      parent.modified(propertyInParent, cx, recorder);
  }

  /**
   * Bind a child's map to this map.
   */
  void parent(NProperty property, ComplexSlotMap map, Context context, TransferListener listener,
              BDataRecoveryComponentRecorder recorder, BDataRecoveryComponentEvent event)
  {
    map.parent = this;
    map.propertyInParent = property;
  }

  /**
   * Release a child's map from this map.
   */
  void unparent(NProperty property, ComplexSlotMap map, Context context)
  {
    map.parent = null;
    map.propertyInParent = null;
  }

  ///////////////////////////////////////////////////////////////
  // Container
  ///////////////////////////////////////////////////////////////

  public BComplex getParent()
  {
    return parent == null ? null : parent.instance;
  }

  public Property getPropertyInParent()
  {
    return propertyInParent;
  }

  /**
   * A struct runs while the component holding it runs.
   */
  public boolean isRunning()
  {
    return parent != null && parent.isRunning();
  }

  /**
   * A struct has no life cycle of its own.
   */
  public void start() {}

  public void stop() {}

  /**
   * The category mask that applies: a struct has the one of
   * the component holding it.
   */
  public BCategoryMask getAppliedCategoryMask()
  {
    return parent != null ? parent.getAppliedCategoryMask() : BCategoryMask.NULL;
  }

  ///////////////////////////////////////////////////////////////
  // Audit
  ///////////////////////////////////////////////////////////////

  /**
   * Record a change made by a user with the runtime's auditor.
   */
  static void audit(SlotPath path, BUser user, String operation, String slotName, String oldValue, String newValue)
  {
    Auditor auditor = Sys.getAuditor();
    if (auditor == null) return;
    auditor.audit(new AuditEvent(operation, path == null ? null : path.toString(), slotName,
      oldValue, newValue, user.getUsername()));
  }

  /**
   * The text of a value for the audit: the value's text in the context.
   */
  static String toAuditString(BComponent component, Slot slot, BValue value, Context cx)
  {
    return value == null ? null : value.toString(cx);
  }

  /**
   * The slot path that a context names in its "slotPath" facet,
   * for the audit of a component that is not mounted.
   */
  static SlotPath getSlotPathFromContext(Context cx)
  {
    BObject path = cx.getFacet("slotPath");
    return path == null ? null : new SlotPath(path.toString());
  }

  ///////////////////////////////////////////////////////////////
  // Actions
  ///////////////////////////////////////////////////////////////

  /**
   * Dispatch a frozen action to the instance's "do" method of
   * the action's name, which takes the argument, the argument
   * and the context, the context, or nothing.
   */
  BValue invoke(int index, BComplex instance, BValue arg, Context cx)
    throws Throwable
  {
    NSlot slot = type.slots[index];
    String name = "do" + Character.toUpperCase(slot.name.charAt(0)) + slot.name.substring(1);
    for (Method m : instance.getClass().getMethods())
    {
      if (!m.getName().equals(name)) continue;
      Class<?>[] p = m.getParameterTypes();
      Object[] args;
      if (p.length == 0) args = new Object[0];
      else if (p.length == 1 && p[0] == Context.class) args = new Object[] { cx };
      else if (p.length == 1 && (arg == null || p[0].isInstance(arg))) args = new Object[] { arg };
      else if (p.length == 2 && p[1] == Context.class && (arg == null || p[0].isInstance(arg))) args = new Object[] { arg, cx };
      else continue;
      try
      {
        Object result = m.invoke(instance, args);
        return result instanceof BValue ? (BValue)result : null;
      }
      catch (InvocationTargetException e)
      {
        throw e.getCause();
      }
    }
    throw new UnhandledSlotException();
  }

  ///////////////////////////////////////////////////////////////
  // Fields
  ///////////////////////////////////////////////////////////////

  BComplex instance;
  ComplexSlotMap parent;
  NProperty propertyInParent;
  private ComplexType type;
  private BValue[] values;
}
