package javax.baja.space;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.tridium.sys.schema.ComplexSlotMap;
import com.tridium.sys.schema.ComponentSlotMap;

import javax.baja.agent.AgentInfo;
import javax.baja.nav.BINavNode;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.sync.Transaction;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.sys.BValue;
import javax.baja.tag.TagDictionaryService;

/**
 * BComponentSpace is the space of a tree of components under one
 * root component.  Each mounted component is given a handle unique
 * in the space and can be found again by it.  This base class is
 * local: slots are never loaded lazily, subscriptions stay in this
 * VM and nothing is trapped.
 */
public class BComponentSpace
  extends BSpace
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BComponentSpace.class);

  /**
   * Make an empty space; see BSpace for the arguments.
   */
  public BComponentSpace(String name, String displayName, BOrd ordInSession)
  {
    super(name, displayName, ordInSession);
  }

  ///////////////////////////////////////////////////////////////
  // Root
  ///////////////////////////////////////////////////////////////

  /**
   * Get the root component, or null.
   */
  public BComponent getRootComponent() { return root; }

  /**
   * Make the component the root of the space and mount its tree;
   * the old root, if any, is unmounted.
   */
  public void setRootComponent(BComponent root)
  {
    if (root.getParent() != null) throw new IllegalArgumentException("Root is parented: " + root);
    if (root.getComponentSpace() != null) throw new IllegalArgumentException("Root is mounted: " + root);
    BComponent old = this.root;
    if (old != null) map(old).unmount(null);
    this.root = root;
    map(root).mount(this, null, null);
  }

  /**
   * Unmount the root's tree, which unregisters its services;
   * the space is left without a root.
   */
  public void unmountRoot()
  {
    if (root != null) map(root).unmount(null);
    root = null;
  }

  ///////////////////////////////////////////////////////////////
  // Handles
  ///////////////////////////////////////////////////////////////

  /**
   * Find the mounted component with the given handle, or null.
   * A local space holds every mounted component, so there is
   * nothing to load and the load flag has no effect.
   */
  public BComponent findByHandle(Object handle, boolean load)
  {
    if (handle == null) return null;
    synchronized (handles)
    {
      return handles.get(handle.toString());
    }
  }

  /**
   * Get every mounted component.
   */
  public BComponent[] getAllComponents()
  {
    synchronized (handles)
    {
      return handles.values().toArray(new BComponent[handles.size()]);
    }
  }

  /**
   * Iterate every mounted component.
   */
  public Iterator<BComponent> iterateAllComponents()
  {
    return Arrays.asList(getAllComponents()).iterator();
  }

  /**
   * 101 registers a map being mounted, 102 one being unmounted.
   */
  /**
   * Mix the type into each component of the space it is an agent on:
   * each gets an instance as a child, unless it has one.
   */
  public void enableMixIn(Type type)
  {
    for (BComponent c : getAllComponents())
    {
      if (c.getMixIn(type) != null || !isAgentOn(type, c)) continue;
      c.add(SlotPath.escape(type.toString()), (BComponent)type.getInstance());
    }
  }

  /**
   * Take the mixed in instances of the type out of the space again.
   */
  public void disableMixIn(Type type)
  {
    for (BComponent c : getAllComponents())
    {
      BComponent mixIn = c.getMixIn(type);
      if (mixIn != null && mixIn.getParent() == c) c.remove(mixIn.getPropertyInParent());
    }
  }

  private static boolean isAgentOn(Type type, BComponent c)
  {
    for (AgentInfo info : c.getAgents(null).list())
      if (info.getAgentType().getTypeSpec().toString().equals(type.toString())) return true;
    return false;
  }

  public Object fw(int x, Object a, Object b, Object c, Object d)
  {
    switch (x)
    {
      case 101: register((ComplexSlotMap)a); return null;
      case 102: unregister((ComplexSlotMap)a); return null;
    }
    return super.fw(x, a, b, c, d);
  }

  /**
   * Index the component of the map by its handle, giving it a new
   * handle if it has none or if its handle is taken.
   */
  private void register(ComplexSlotMap map)
  {
    BComponent comp = instanceOf(map);
    synchronized (handles)
    {
      Object h = map.getHandle();
      if (h != null)
      {
        BComponent other = handles.get(h.toString());
        if (other != null && other != comp) h = null;
      }
      if (h == null)
      {
        h = Integer.toHexString(++lastHandle);
        map.setHandle(h);
      }
      else
      {
        // keep new handles clear of decoded ones
        try { lastHandle = Math.max(lastHandle, Integer.parseInt(h.toString(), 16)); }
        catch (NumberFormatException e) {}
      }
      handles.put(h.toString(), comp);
      if (comp instanceof TagDictionaryService && tagDictionaryService == null)
        tagDictionaryService = (TagDictionaryService)comp;
    }
  }

  private void unregister(ComplexSlotMap map)
  {
    Object h = map.getHandle();
    if (h == null) return;
    synchronized (handles)
    {
      BComponent comp = handles.remove(h.toString());
      if (comp != null && comp == tagDictionaryService) tagDictionaryService = null;
    }
  }

  /**
   * The component of a map being mounted: the root, or the value
   * of its property in its parent.
   */
  private BComponent instanceOf(ComplexSlotMap map)
  {
    BComplex parent = map.getParent();
    if (parent == null) return root;
    return (BComponent)parent.get(map.getPropertyInParent());
  }

  private static ComponentSlotMap map(BComponent c)
  {
    return (ComponentSlotMap)c.fw(1);
  }

  ///////////////////////////////////////////////////////////////
  // Callbacks
  ///////////////////////////////////////////////////////////////

  public LoadCallbacks getLoadCallbacks() { return LocalCallbacks.INSTANCE; }

  public SubscribeCallbacks getSubscribeCallbacks() { return LocalCallbacks.INSTANCE; }

  public TrapCallbacks getTrapCallbacks() { return LocalCallbacks.INSTANCE; }

  /**
   * Return true if the components get their direct callbacks
   * (changed, added, ...); a space holding proxies returns false.
   */
  public boolean fireDirectCallbacks() { return true; }

  /**
   * Return true if the components are proxies of components elsewhere.
   */
  public boolean isProxyComponentSpace() { return false; }

  /**
   * Called after any change to a mounted component.
   */
  public void modified(BComponent component, Context cx) {}

  /**
   * Called when a child is parented under a mounted component, before it is mounted.
   */
  public void childParented(BComponent parent, Property prop, BValue child, Context cx) {}

  /**
   * Called when a child is unparented from a mounted component.
   */
  public void childUnparented(BComponent parent, Property prop, BValue child, Context cx) {}

  /**
   * Return true if the space wants the events of the given id for
   * all components of the type; none in this base class.
   */
  public boolean isSubscribed(Type type, int eventId) { return false; }

  /**
   * Receive an event for which isSubscribed returned true.
   */
  public void event(BComponentEvent event) {}

  /**
   * Bring the local copies up to date; nothing to do in a local space.
   */
  public void sync() {}

  /**
   * Get the tag dictionary service mounted in this space, or null.
   */
  public TagDictionaryService getTagDictionaryService() { return tagDictionaryService; }

  ///////////////////////////////////////////////////////////////
  // Nav
  ///////////////////////////////////////////////////////////////

  public boolean hasNavChildren() { return root != null; }

  /**
   * The nav children are those child components of the root
   * which are nav nodes.
   */
  public BINavNode[] getNavChildren()
  {
    if (root == null) return new BINavNode[0];
    List<BINavNode> list = new ArrayList<>();
    for (BComponent c : root.getChildComponents())
      if (c instanceof BINavNode && c.isNavChild()) list.add((BINavNode)c);
    return list.toArray(new BINavNode[list.size()]);
  }

  public BINavNode getNavChild(String navName)
  {
    for (BINavNode n : getNavChildren())
      if (n.getNavName().equals(navName)) return n;
    return null;
  }

  /**
   * A transaction on this space's components under the given context;
   * commit() makes its changes.
   */
  public Transaction newTransaction(Context cx)
  {
    return new Transaction(cx);
  }

  private volatile BComponent root;
  private volatile TagDictionaryService tagDictionaryService;
  private final Map<String, BComponent> handles = new HashMap<>();
  private int lastHandle;
}
