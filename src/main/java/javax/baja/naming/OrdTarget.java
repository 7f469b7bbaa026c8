package javax.baja.naming;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.baja.security.BIProtected;
import javax.baja.security.BPermissions;
import javax.baja.space.BSpace;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.user.BUser;

/**
 * OrdTarget is the result of resolving an ord: the object one query
 * led to, chained to the target of the queries before it.  It is the
 * context of further resolving from it: user, language and facets
 * are those of the context the ord was resolved with.
 */
public class OrdTarget
  implements Context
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
   * Make the target of a value that is no complex, reached from the
   * given base target as the value of a property of the parent.
   */
  OrdTarget(OrdTarget base, BObject object, BComplex parent, Property property)
  {
    this(base, object);
    this.parent = parent;
    this.property = property;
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

  /**
   * Make a target of the same object as the base, whose context has
   * the given facets merged over those of the base's context.
   */
  public static OrdTarget makeWithFacets(OrdTarget base, BFacets facets)
  {
    OrdTarget target = new OrdTarget(base, base.get());
    target.context = new BasicContext(base.context, facets);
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
   * otherwise the component that holds it (or its parent complex),
   * otherwise the component of the base; null if there is none.
   */
  public BComponent getComponent()
  {
    BObject o = parent != null ? parent : object;
    if (o instanceof BComponent) return (BComponent)o;
    if (o instanceof BComplex)
    {
      for (BComplex p = ((BComplex)o).getParent(); p != null; p = p.getParent())
      {
        if (p instanceof BComponent) return (BComponent)p;
      }
    }
    return base == null ? null : base.getComponent();
  }

  /**
   * Get the permissions the context's user has on the target: on the
   * object if it is protected, otherwise on the component of the
   * target; every permission if there is neither.
   */
  public BPermissions getPermissionsForTarget()
  {
    BIProtected p = object instanceof BIProtected ? (BIProtected)object : getComponent();
    return p == null ? BPermissions.all : p.getPermissions(this);
  }

  /**
   * Does the context's user have operator read on the target.
   */
  public boolean canRead()
  {
    return getPermissionsForTarget().hasOperatorRead();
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

  /**
   * Get the properties that lead from the component of the target
   * down to the object, when the object is a value held inside that
   * component; otherwise null.
   */
  public Property[] getPropertyPathInComponent()
  {
    List<Property> path = new ArrayList<>();
    BComplex c;
    if (parent != null)
    {
      path.add(property);
      c = parent;
    }
    else if (object instanceof BComplex && !(object instanceof BComponent)) c = (BComplex)object;
    else return null;
    for (; !(c instanceof BComponent); c = c.getParent())
    {
      if (c.getParent() == null) return null;
      path.add(c.getPropertyInParent());
    }
    Collections.reverse(path);
    return path.toArray(new Property[0]);
  }

  /**
   * Get the slot of the component of the target through which the
   * object is reached, when the object is a value held inside that
   * component; otherwise null.
   */
  public Slot getSlotInComponent()
  {
    Property[] path = getPropertyPathInComponent();
    return path == null ? null : path[0];
  }

  /**
   * Get the last view query of the ord, or null.
   */
  public ViewQuery getViewQuery()
  {
    OrdQuery[] q = ord.parse();
    for (int i = q.length - 1; i >= 0; --i)
    {
      if (q[i] instanceof ViewQuery) return (ViewQuery)q[i];
    }
    return null;
  }

////////////////////////////////////////////////////////////////
// Context
////////////////////////////////////////////////////////////////

  public BUser getUser() { return context == null ? null : context.getUser(); }

  public String getLanguage() { return context == null ? Sys.getLanguage() : context.getLanguage(); }

  public BFacets getFacets() { return context == null ? BFacets.NULL : context.getFacets(); }

  public BObject getFacet(String name) { return context == null ? null : context.getFacet(name); }

  public String toString()
  {
    return ord + " -> " + object;
  }

  private final OrdTarget base;
  private final BObject object;
  private BComplex parent;
  private Property property;
  BOrd ord;
  private Context context;
}
