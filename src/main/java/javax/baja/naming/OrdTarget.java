package javax.baja.naming;

import javax.baja.space.BSpace;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;

/**
 * OrdTarget is the result of resolving an ord: the object one query
 * led to, chained to the target of the queries before it.
 */
public class OrdTarget
{
  /**
   * Make the target of an object reached from the given base target;
   * a null base starts a chain.  The target takes the ord and the
   * context of its base.
   */
  public OrdTarget(OrdTarget base, BObject object)
  {
    this.base = base;
    this.object = object;
    this.ord = base == null ? BOrd.NULL : base.ord;
    this.context = base == null ? null : base.context;
  }

  /**
   * Make the first target of a chain, for the given object and context.
   */
  static OrdTarget makeRoot(BObject object, Context cx)
  {
    OrdTarget target = new OrdTarget(null, object);
    target.context = cx;
    return target;
  }

////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////

  /**
   * Get the target this one was resolved from, or null.
   */
  public OrdTarget getBase() { return base; }

  /**
   * Get the object the ord resolved to.
   */
  public BObject get() { return object; }

  /**
   * Get the ord that was resolved to this target.
   */
  public BOrd getOrd() { return ord; }

  /**
   * Get the context the ord was resolved with, or null.
   */
  public Context getContext() { return context; }

  /**
   * Get the component of the target: the object if it is a component,
   * otherwise the component that holds it, otherwise the component
   * of the base; null if there is none.
   */
  public BComponent getComponent()
  {
    if (object instanceof BComponent) return (BComponent)object;
    if (object instanceof BComplex)
    {
      for (BComplex p = ((BComplex)object).getParent(); p != null; p = p.getParent())
      {
        if (p instanceof BComponent) return (BComponent)p;
      }
    }
    return base == null ? null : base.getComponent();
  }

  /**
   * Get the space of the target: the object if it is a space, the
   * space of its component, otherwise the space of the base; null
   * if there is none.
   */
  public BSpace getSpace()
  {
    if (object instanceof BSpace) return (BSpace)object;
    BComponent c = object instanceof BComponent ? (BComponent)object : null;
    if (c != null && c.getComponentSpace() != null) return c.getComponentSpace();
    return base == null ? null : base.getSpace();
  }

  public String toString()
  {
    return ord + " -> " + object;
  }

  private final OrdTarget base;
  private final BObject object;
  BOrd ord;
  private Context context;
}
