/*
 * Resolves "slot:" paths by walking names one at a time from a starting object that start chooses.
 * Each name steps into a child value of the current complex, or into its parent for "..". A value
 * at the end that is no complex is returned with the parent and property it was read through.
 */
package javax.baja.naming;

import javax.baja.space.BComponentSpace;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BSlotScheme resolves "slot:" paths: an absolute path from the root
 * component of the base's space, a relative one from the base.
 */
public class BSlotScheme
  extends BOrdScheme
{
  /** The one instance. */
  public static final BSlotScheme INSTANCE = new BSlotScheme();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSlotScheme.class);

  private BSlotScheme()
  {
    super("slot");
  }

  /**
   * Parse the body into a SlotPath.
   */
  public OrdQuery parse(String body)
  {
    return new SlotPath(getId(), body);
  }

  public OrdTarget resolve(OrdTarget base, OrdQuery query)
  {
    // A query from another parser, such as a BasicQuery, is parsed again from its body so that the
    // absolute flag and the names are known.
    SlotPath path = query instanceof SlotPath ? (SlotPath)query : new SlotPath(query.getScheme(), query.getBody());
    BObject current = start(base.get(), path.isAbsolute());
    BComplex parent = null;
    String last = null;
    for (String name : path.getNames())
    {
      if (!(current instanceof BComplex)) throw new UnresolvedException("Cannot resolve \"" + name + "\" of " + path + ": no complex");
      BComplex complex = (BComplex)current;
      // At a root, getParent gives null, so ".." fails with the exception below.
      BValue next = name.equals("..") ? complex.getParent() : complex.get(name);
      if (next == null) throw new UnresolvedException("Cannot resolve \"" + name + "\" of " + path);
      parent = complex;
      last = name;
      current = next;
    }
    // Parent and property are kept only if at least one name was walked; an empty path like
    // "slot:/" gives the start object itself.
    if (parent != null && !(current instanceof BComplex)) return new OrdTarget(base, current, parent, parent.getProperty(last));
    return new OrdTarget(base, current);
  }

  private static BObject start(BObject base, boolean absolute)
  {
    // A space or the local host always starts at a root, even for a relative path.
    if (base instanceof BComponentSpace) return root((BComponentSpace)base);
    if (base instanceof BLocalHost) return root(BStationScheme.stationSpace());
    if (base instanceof BComplex)
    {
      BComplex c = (BComplex)base;
      if (!absolute) return c;
      // A component in a space starts at the space's root; any other complex climbs to its topmost
      // parent.
      if (c instanceof BComponent && ((BComponent)c).getComponentSpace() != null)
        return root(((BComponent)c).getComponentSpace());
      while (c.getParent() != null) c = c.getParent();
      return c;
    }
    throw new InvalidOrdBaseException("Slot path base is no component or space: " + base);
  }

  private static BComponent root(BComponentSpace space)
  {
    BComponent root = space.getRootComponent();
    if (root == null) throw new UnresolvedException("Space has no root component: " + space);
    return root;
  }
}
