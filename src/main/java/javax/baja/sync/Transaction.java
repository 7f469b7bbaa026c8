package javax.baja.sync;

import java.util.ArrayList;
import java.util.List;

import javax.baja.category.BCategoryMask;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.user.BUser;

/**
 * Transaction is a Context which holds back the changes made
 * with it: a component given a Transaction as its context records
 * the change here instead of making it.  commit() then makes the
 * recorded changes in order.
 */
public class Transaction
  implements Context
{
  /**
   * Make a transaction whose user, language and facets are those
   * of the given context, which may be null.
   */
  public Transaction(Context base)
  {
    this.base = base;
  }

  public BUser getUser() { return base == null ? null : base.getUser(); }

  public String getLanguage() { return base == null ? null : base.getLanguage(); }

  public BFacets getFacets() { return base == null ? BFacets.NULL : base.getFacets(); }

  public BObject getFacet(String name) { return base == null ? null : base.getFacet(name); }

  /**
   * Record adding a dynamic property; cx is the context to commit with, null for Context.commit.
   */
  public void add(BComponent c, String name, BValue value, int flags, BFacets facets, Context cx)
  {
    record(() -> c.add(name, value, flags, facets, ctx(cx)));
  }

  /**
   * Record removing a property.
   */
  public void remove(BComponent c, Property prop, Context cx)
  {
    record(() -> c.remove(prop, ctx(cx)));
  }

  /**
   * Record renaming a property.
   */
  public void rename(BComponent c, Property prop, String newName, Context cx)
  {
    record(() -> c.rename(prop, newName, ctx(cx)));
  }

  /**
   * Record reordering the dynamic properties.
   */
  public void reorder(BComponent c, Property[] props, Context cx)
  {
    Property[] order = props.clone();
    record(() -> c.reorder(order, ctx(cx)));
  }

  /**
   * Record setting the flags of a slot.
   */
  public void setFlags(BComponent c, Slot slot, int flags, Context cx)
  {
    record(() -> c.setFlags(slot, flags, ctx(cx)));
  }

  /**
   * Record setting the facets of a slot.
   */
  public void setFacets(BComponent c, Slot slot, BFacets facets, Context cx)
  {
    record(() -> c.setFacets(slot, facets, ctx(cx)));
  }

  /**
   * Record setting the category mask of a component.
   */
  public void setCategoryMask(BComponent c, BCategoryMask mask, Context cx)
  {
    record(() -> c.setCategoryMask(mask, ctx(cx)));
  }

  /**
   * Make the recorded changes in the order they were recorded,
   * then forget them.  A failing change stops the commit; the
   * changes before it stay made.
   */
  public void commit()
  {
    List<Runnable> todo;
    synchronized (this)
    {
      todo = new ArrayList<>(ops);
      ops.clear();
    }
    for (Runnable op : todo)
      op.run();
  }

  private synchronized void record(Runnable op)
  {
    ops.add(op);
  }

  private static Context ctx(Context cx)
  {
    return cx == null ? Context.commit : cx;
  }

  private final Context base;
  private final List<Runnable> ops = new ArrayList<>();
}
