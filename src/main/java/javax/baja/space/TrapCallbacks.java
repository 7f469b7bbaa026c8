package javax.baja.space;

import javax.baja.category.BCategoryMask;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;

/**
 * TrapCallbacks take over the changes made to the components of a
 * space while trapping is enabled; a change made with Context.commit
 * is never trapped.
 */
public interface TrapCallbacks
{
  /**
   * Return true if changes are trapped now.
   */
  boolean isTrapEnabled();

  void setFlags(BComponent component, Slot slot, int flags, Context cx);

  BValue invoke(BComponent component, Action action, BValue arg, Context cx);

  Property add(BComponent component, String name, BValue value, int flags, BFacets facets, Context cx);

  void remove(BComponent component, Property prop, Context cx);

  void rename(BComponent component, Property prop, String newName, Context cx);

  void setFacets(BComponent component, Slot slot, BFacets facets, Context cx);

  void reorder(BComponent component, Property[] props, Context cx);

  void setCategoryMask(BComponent component, BCategoryMask mask, Context cx);
}
