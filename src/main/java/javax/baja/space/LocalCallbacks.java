package javax.baja.space;

import javax.baja.category.BCategoryMask;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.CopyHints;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;

/**
 * LocalCallbacks are the callbacks of a space whose components all
 * live in this VM: slots are always loaded, subscription concerns
 * no one else, and nothing is trapped, so a trapped call (which only
 * comes if a subclass enables trapping) makes the change at once.
 */
class LocalCallbacks
  implements LoadCallbacks, SubscribeCallbacks, TrapCallbacks
{
  static final LocalCallbacks INSTANCE = new LocalCallbacks();

  // LoadCallbacks

  public BValue[] newCopy(BValue[] values, CopyHints hints) { return null; }

  public void loadSlots(BComponent component) {}

  public boolean isLazyLoad() { return false; }

  // SubscribeCallbacks

  public void subscribe(BComponent[] components, int leaseTime) {}

  public void unsubscribe(BComponent[] components) {}

  // TrapCallbacks

  public boolean isTrapEnabled() { return false; }

  public void setFlags(BComponent c, Slot slot, int flags, Context cx) { c.setFlags(slot, flags, Context.commit); }

  public BValue invoke(BComponent c, Action action, BValue arg, Context cx) { return c.invoke(action, arg, Context.commit); }

  public Property add(BComponent c, String name, BValue value, int flags, BFacets facets, Context cx) { return c.add(name, value, flags, facets, Context.commit); }

  public void remove(BComponent c, Property prop, Context cx) { c.remove(prop, Context.commit); }

  public void rename(BComponent c, Property prop, String newName, Context cx) { c.rename(prop, newName, Context.commit); }

  public void setFacets(BComponent c, Slot slot, BFacets facets, Context cx) { c.setFacets(slot, facets, Context.commit); }

  public void reorder(BComponent c, Property[] props, Context cx) { c.reorder(props, Context.commit); }

  public void setCategoryMask(BComponent c, BCategoryMask mask, Context cx) { c.setCategoryMask(mask, Context.commit); }
}
