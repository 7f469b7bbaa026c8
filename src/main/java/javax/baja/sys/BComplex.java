package javax.baja.sys;

import com.tridium.sys.schema.ComplexSlotMap;
import com.tridium.sys.schema.ComplexType;
import com.tridium.sys.schema.NAction;
import com.tridium.sys.schema.NProperty;
import com.tridium.sys.schema.NTopic;

import javax.baja.naming.SlotPath;

/**
 * BComplex is a value made of named slots.  Its frozen slots are
 * the static Property, Action and Topic fields of its class,
 * made with newProperty, newAction and newTopic.  Its instance
 * data is kept in a ComplexSlotMap, made on first use.
 */
public abstract class BComplex
  extends BValue
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BComplex.class);

  public final boolean isComplex() { return true; }

  ///////////////////////////////////////////////////////////////
  // Slot declarations
  ///////////////////////////////////////////////////////////////

  /**
   * Declare a frozen property with a default value.
   */
  protected static Property newProperty(int flags, BValue def, BFacets facets)
  {
    return new NProperty(null, flags, def, facets);
  }

  protected static Property newProperty(int flags, BValue def)
  {
    return newProperty(flags, def, null);
  }

  protected static Property newProperty(int flags, boolean def, BFacets facets)
  {
    return newProperty(flags, BBoolean.make(def), facets);
  }

  protected static Property newProperty(int flags, int def, BFacets facets)
  {
    return newProperty(flags, BInteger.make(def), facets);
  }

  protected static Property newProperty(int flags, long def, BFacets facets)
  {
    return newProperty(flags, BLong.make(def), facets);
  }

  protected static Property newProperty(int flags, float def, BFacets facets)
  {
    return newProperty(flags, BFloat.make(def), facets);
  }

  protected static Property newProperty(int flags, double def, BFacets facets)
  {
    return newProperty(flags, BDouble.make(def), facets);
  }

  protected static Property newProperty(int flags, String def, BFacets facets)
  {
    return newProperty(flags, BString.make(def), facets);
  }

  /**
   * Declare a frozen action without an argument.
   */
  protected static Action newAction(int flags, BFacets facets)
  {
    return new NAction(flags, null, facets);
  }

  /**
   * Declare a frozen action whose argument defaults to the value.
   */
  protected static Action newAction(int flags, BValue parameterDefault, BFacets facets)
  {
    return new NAction(flags, parameterDefault, facets);
  }

  /**
   * Declare a frozen topic.
   */
  protected static Topic newTopic(int flags, BFacets facets)
  {
    return new NTopic(flags, facets);
  }

  ///////////////////////////////////////////////////////////////
  // Identity
  ///////////////////////////////////////////////////////////////

  /**
   * Get the name of the property holding this value, or null.
   */
  public String getName() { return map().getName(); }

  /**
   * Get the display name of the property holding this value.
   */
  public String getDisplayName(Context cx) { return map().getDisplayName(cx); }

  /**
   * Get the display name of one of the slots.
   */
  public String getDisplayName(Slot slot, Context cx)
  {
    map(); // the frozen slots are named when the first slot map of the type is made
    return slot.getDisplayName(cx);
  }

  /**
   * Get the parent, or null.
   */
  public BComplex getParent() { return map().getParent(); }

  /**
   * Get the property of the parent holding this value, or null.
   */
  public Property getPropertyInParent() { return map().getPropertyInParent(); }

  /**
   * Get the display name of this value's property in its parent,
   * or its name when it has no parent.
   */
  public String getDisplayNameInParent(Context cx)
  {
    Property p = getPropertyInParent();
    return p == null ? getName() : getParent().getDisplayName(p, cx);
  }

  /**
   * Get the slot path from the space root, or null.
   */
  public SlotPath getSlotPath() { return map().getSlotPath(); }

  ///////////////////////////////////////////////////////////////
  // Slots
  ///////////////////////////////////////////////////////////////

  public Slot getSlot(String name) { return map().getSlot(name); }

  /**
   * Get the property of the name, or null.
   */
  public Property getProperty(String name)
  {
    Slot slot = getSlot(name);
    return slot != null && slot.isProperty() ? slot.asProperty() : null;
  }

  /**
   * Get the action of the name, or null.
   */
  public Action getAction(String name)
  {
    Slot slot = getSlot(name);
    return slot != null && slot.isAction() ? slot.asAction() : null;
  }

  /**
   * Get the topic of the name, or null.
   */
  public Topic getTopic(String name)
  {
    Slot slot = getSlot(name);
    return slot != null && slot.isTopic() ? slot.asTopic() : null;
  }

  public int getSlotCount() { return map().getSlotCount(); }

  public Slot[] getSlotsArray() { return map().getSlotsArray(); }

  public Property[] getPropertiesArray() { return map().getPropertiesArray(); }

  public int getPropertyCount() { return map().getPropertyCount(); }

  public Action[] getActionsArray() { return map().getActionsArray(); }

  public Topic[] getTopicsArray() { return map().getTopicsArray(); }

  public SlotCursor<Slot> getSlots() { return map().getSlots(); }

  public SlotCursor<Property> getProperties() { return map().getProperties(); }

  public SlotCursor<Action> getActions() { return map().getActions(); }

  public SlotCursor<Topic> getTopics() { return map().getTopics(); }

  /**
   * Get the flags of a slot.
   */
  public int getFlags(Slot slot) { return map().getFlags(slot); }

  /**
   * Get the facets of a slot.
   */
  public BFacets getFacets(Slot slot) { return slot.getFacets(); }

  /**
   * Get the facets of a slot, as getFacets.
   */
  public BFacets getSlotFacets(Slot slot) { return getFacets(slot); }

  ///////////////////////////////////////////////////////////////
  // Values
  ///////////////////////////////////////////////////////////////

  public BValue get(Property prop) { return map().get((NProperty)prop); }

  /**
   * Get the value of the named property, or null.
   */
  public BValue get(String name)
  {
    Property prop = getProperty(name);
    return prop == null ? null : get(prop);
  }

  public void set(Property prop, BValue value, Context cx) { map().set(prop, value, cx); }

  public void set(Property prop, BValue value) { set(prop, value, null); }

  /**
   * Set the value of the named property.
   */
  public void set(String name, BValue value, Context cx)
  {
    Property prop = getProperty(name);
    if (prop == null) throw new NoSuchSlotException(getType() + "." + name);
    set(prop, value, cx);
  }

  public void set(String name, BValue value) { set(name, value, null); }

  public boolean getBoolean(Property prop) { return ((BBoolean)get(prop)).getBoolean(); }

  public int getInt(Property prop) { return ((BNumber)get(prop)).getInt(); }

  public long getLong(Property prop) { return ((BNumber)get(prop)).getLong(); }

  public float getFloat(Property prop) { return ((BNumber)get(prop)).getFloat(); }

  public double getDouble(Property prop) { return ((BNumber)get(prop)).getDouble(); }

  public String getString(Property prop) { return ((BString)get(prop)).getString(); }

  public void setBoolean(Property prop, boolean v, Context cx) { set(prop, BBoolean.make(v), cx); }

  public void setInt(Property prop, int v, Context cx) { set(prop, BInteger.make(v), cx); }

  public void setLong(Property prop, long v, Context cx) { set(prop, BLong.make(v), cx); }

  public void setFloat(Property prop, float v, Context cx) { set(prop, BFloat.make(v), cx); }

  public void setDouble(Property prop, double v, Context cx) { set(prop, BDouble.make(v), cx); }

  public void setString(Property prop, String v, Context cx) { set(prop, BString.make(v), cx); }

  public void setBoolean(Property prop, boolean v) { setBoolean(prop, v, null); }

  public void setInt(Property prop, int v) { setInt(prop, v, null); }

  public void setLong(Property prop, long v) { setLong(prop, v, null); }

  public void setFloat(Property prop, float v) { setFloat(prop, v, null); }

  public void setDouble(Property prop, double v) { setDouble(prop, v, null); }

  public void setString(Property prop, String v) { setString(prop, v, null); }

  ///////////////////////////////////////////////////////////////
  // Copy
  ///////////////////////////////////////////////////////////////

  public BValue newCopy(CopyHints hints)
  {
    return map().newCopy(hints, nextSerial());
  }

  /**
   * Return true if the other is of the same type with
   * equivalent slot values.
   */
  public boolean equivalent(Object obj)
  {
    if (obj == this) return true;
    if (!(obj instanceof BComplex) || obj.getClass() != getClass()) return false;
    return map().equivalent(((BComplex)obj).map());
  }

  /**
   * Set each property of this which the other has, by name, to a
   * copy of the other's value.
   */
  public void copyFrom(BComplex from, Context cx)
  {
    SlotCursor<Property> c = from.getProperties();
    while (c.next())
    {
      Property mine = getProperty(c.property().getName());
      if (mine != null) set(mine, c.get().newCopy(true), cx);
    }
  }

  public void copyFrom(BComplex from) { copyFrom(from, null); }

  ///////////////////////////////////////////////////////////////
  // Framework
  ///////////////////////////////////////////////////////////////

  /**
   * Call 1 returns the slot map.
   */
  public Object fw(int x, Object a, Object b, Object c, Object d)
  {
    if (x == 1) return map();
    return super.fw(x, a, b, c, d);
  }

  /**
   * Make the instance data; a component makes a ComponentSlotMap.
   */
  ComplexSlotMap makeSlotMap()
  {
    return new ComplexSlotMap();
  }

  final ComplexSlotMap map()
  {
    ComplexSlotMap m = slotMap;
    if (m == null)
    {
      synchronized (this)
      {
        if (slotMap == null)
        {
          m = makeSlotMap();
          m.init((ComplexType)getType(), this);
          slotMap = m;
        }
        m = slotMap;
      }
    }
    return m;
  }

  private static synchronized int nextSerial() { return ++serial; }

  private static int serial;
  private volatile ComplexSlotMap slotMap;
}
