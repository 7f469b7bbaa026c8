package javax.baja.sys;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

import com.tridium.sys.schema.ComplexSlotMap;
import com.tridium.sys.schema.VectorSlotMap;

/**
 * BVector is a struct which also holds dynamic properties,
 * in the order they were added.
 */
public class BVector
  extends BStruct
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BVector.class);

  ComplexSlotMap makeSlotMap()
  {
    return new VectorSlotMap();
  }

  private VectorSlotMap vmap()
  {
    return (VectorSlotMap)map();
  }

  /**
   * Append a dynamic property; a null name gets a unique one.
   */
  public Property add(String name, BValue value)
  {
    return vmap().add(name, value, null);
  }

  /**
   * Remove the dynamic property which holds the value.
   */
  public BValue remove(BValue value)
  {
    SlotCursor<Property> c = getProperties();
    while (c.next())
      if (c.get() == value) return vmap().remove(c.property(), null);
    throw new NoSuchSlotException(getType() + " has no property for " + value);
  }

  /**
   * Remove a dynamic property.
   */
  public BValue remove(Property prop)
  {
    return vmap().remove(prop, null);
  }

  /**
   * Get the property values which are instances of the class.
   */
  @SuppressWarnings("unchecked")
  public <T> T[] getChildren(Class<T> cls)
  {
    List<T> list = new ArrayList<>();
    SlotCursor<Property> c = getProperties();
    while (c.next(cls)) list.add((T)c.get());
    return list.toArray((T[])Array.newInstance(cls, list.size()));
  }

  /**
   * Invoke one of the vector's frozen actions.
   */
  public BValue invoke(Action action, BValue arg, Context cx)
  {
    return vmap().invoke(action, arg, cx);
  }
}
