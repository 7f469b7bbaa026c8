package javax.baja.sys;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import com.tridium.sys.Nre;
import com.tridium.sys.schema.ComplexSlotMap;
import com.tridium.sys.schema.ComponentSlotMap;
import com.tridium.sys.tag.ComponentEntity;

import javax.baja.category.BCategoryMask;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.security.BIProtected;
import javax.baja.security.BPermissions;
import javax.baja.space.BComponentSpace;
import javax.baja.space.BISpaceNode;
import javax.baja.tag.Entity;
import javax.baja.tag.Relations;
import javax.baja.tag.Tags;
import javax.baja.space.BSpace;
import javax.baja.user.BUser;
import javax.baja.util.IFuture;

/**
 * BComponent is the complex which can run: it may have dynamic
 * slots, actions and topics, links and knobs, subscribers, and
 * it starts and stops with its parent.  Its instance data is a
 * ComponentSlotMap.
 */
public class BComponent
  extends BComplex
  implements BIProtected, BISpaceNode, Entity
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BComponent.class);

  public BComponent()
  {
  }

  public final boolean isComponent() { return true; }

  ComplexSlotMap makeSlotMap()
  {
    return new ComponentSlotMap() {};
  }

  private ComponentSlotMap cmap()
  {
    return (ComponentSlotMap)map();
  }

  ///////////////////////////////////////////////////////////////
  // Identity
  ///////////////////////////////////////////////////////////////

  /**
   * Get the handle given by the space the component is mounted in.
   */
  public Object getHandle() { return cmap().getHandle(); }

  /**
   * Get the space the component is mounted in, or null.
   */
  public BComponentSpace getComponentSpace() { return cmap().getSpace(); }

  /**
   * Return true if the component is mounted in a space.
   */
  public boolean isMounted() { return cmap().getSpace() != null; }

  /**
   * Get the space the component is mounted in, or null.
   */
  public BSpace getSpace() { return getComponentSpace(); }

  /**
   * Get the space of the session the component is mounted in, or null.
   */
  public BComponentSpace getSession() { return getComponentSpace(); }

  /**
   * Get the "h:" ord of the handle of a mounted component, or null.
   */
  public BOrd getHandleOrd()
  {
    Object h = getHandle();
    return h == null ? null : BOrd.make("h:" + h);
  }

  /**
   * Forget the handles of the component and of the components below
   * it, so that they are given new ones when mounted again.
   */
  public void clearHandles()
  {
    if (isMounted()) return;
    cmap().setHandle(null);
    for (BComponent c : getChildComponents()) c.clearHandles();
  }

  /**
   * Get the ord of a mounted component within its space: its slot path.
   */
  public BOrd getOrdInSpace() { return getSlotPathOrd(); }

  /**
   * Get the slot path ord of a mounted component, or null.
   */
  public BOrd getSlotPathOrd()
  {
    SlotPath path = getSlotPath();
    return path == null ? null : BOrd.make(path.toString());
  }

  /**
   * Get the ord of the component in the nav tree, or null.
   */
  public BOrd getNavOrd() { return getSlotPathOrd(); }

  /**
   * Get the ord of a mounted component from its host: the nav ord
   * of its space followed by its slot path; null if not mounted.
   */
  public BOrd getAbsoluteOrd()
  {
    BOrd path = getSlotPathOrd();
    return path == null ? null : BOrd.make(getComponentSpace().getNavOrd(), path);
  }

  /**
   * Return true if the component is a child node in the nav tree.
   */
  public boolean isNavChild() { return true; }

  /**
   * The path of names from the root, for messages.
   */
  public String toPathString()
  {
    SlotPath path = getSlotPath();
    if (path != null) return path.getBody();
    String name = getName();
    return name == null ? getType().toString() : name;
  }

  /**
   * The path of display names from the root.
   */
  public String toDisplayPathString(Context cx)
  {
    StringBuilder s = new StringBuilder();
    for (BComplex c = this; c != null && c.getParent() != null; c = c.getParent())
      s.insert(0, "/" + c.getDisplayName(cx));
    return s.length() == 0 ? "/" : s.toString();
  }

  /**
   * The type and the path, for spy pages and logs.
   */
  public String toDebugString()
  {
    return getType() + " " + toPathString();
  }

  public String toString(Context cx)
  {
    return toPathString();
  }

  public String toString()
  {
    return toString(null);
  }

  ///////////////////////////////////////////////////////////////
  // Slots
  ///////////////////////////////////////////////////////////////

  public int getFlags(Slot slot) { return cmap().getFlags(slot); }

  public BFacets getFacets(Slot slot) { return slot.getFacets(); }

  public void setFlags(Slot slot, int flags, Context cx) { cmap().setFlags(slot, flags, cx); }

  public void setFlags(Slot slot, int flags) { setFlags(slot, flags, null); }

  public void setFacets(Slot slot, BFacets facets, Context cx) { cmap().setFacets(slot, facets, cx); }

  public void setFacets(Slot slot, BFacets facets) { setFacets(slot, facets, null); }

  /**
   * Add a dynamic property; a null name or one ending in "?"
   * gets a unique name.
   */
  public Property add(String name, BValue value, int flags, BFacets facets, Context cx)
  {
    ComplexSlotMap valueMap = value.isSimple() ? null : (ComplexSlotMap)value.fw(1);
    return cmap().add(name, flags, value, valueMap, facets, cx, null);
  }

  public Property add(String name, BValue value, int flags, BFacets facets)
  {
    return add(name, value, flags, facets, null);
  }

  public Property add(String name, BValue value, Context cx)
  {
    return add(name, value, 0, null, cx);
  }

  public Property add(String name, BValue value, int flags)
  {
    return add(name, value, flags, null, null);
  }

  public Property add(String name, BValue value)
  {
    return add(name, value, 0, null, null);
  }

  /**
   * Remove a dynamic property.
   */
  public BValue remove(Property prop, Context cx) { return cmap().remove(prop, cx); }

  public BValue remove(Property prop) { return remove(prop, null); }

  /**
   * Get the dynamic properties in order.
   */
  public Property[] getDynamicPropertiesArray()
  {
    List<Property> list = new ArrayList<>();
    for (Property p : getPropertiesArray())
      if (p.isDynamic()) list.add(p);
    return list.toArray(new Property[0]);
  }

  /**
   * Remove all dynamic properties.
   */
  public void removeAll()
  {
    for (Property p : getPropertiesArray())
      if (p.isDynamic()) remove(p);
  }

  /**
   * Remove the dynamic property of the name.
   */
  public BValue remove(String name)
  {
    Property prop = getProperty(name);
    if (prop == null) throw new NoSuchSlotException(getType() + "." + name);
    return remove(prop);
  }

  /**
   * Remove the dynamic property which holds the value.
   */
  public BValue remove(BValue value)
  {
    SlotCursor<Property> c = getProperties();
    while (c.next())
      if (c.get() == value) return remove(c.property());
    throw new NoSuchSlotException(getType() + " has no property for " + value);
  }

  public void rename(Property prop, String newName, Context cx) { cmap().rename(prop, newName, cx); }

  public void rename(Property prop, String newName) { rename(prop, newName, null); }

  public void reorder(Property[] props, Context cx) { cmap().reorder(props, cx); }

  public void reorder(Property[] props) { reorder(props, null); }

  /**
   * Get the components among the property values.
   */
  public BComponent[] getChildComponents()
  {
    return getChildren(BComponent.class);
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
   * Get the child mixed in of the given mix-in type, or null.
   */
  public BComponent getMixIn(Type type)
  {
    for (BComponent c : getChildren(BComponent.class))
      if (c.getType() == type) return c;
    return null;
  }

  /**
   * Make sure the slots are loaded from the space.
   */
  public BComponent loadSlots()
  {
    cmap().loadSlots();
    return this;
  }

  ///////////////////////////////////////////////////////////////
  // Actions and topics
  ///////////////////////////////////////////////////////////////

  /**
   * Invoke an action.
   */
  public BValue invoke(Action action, BValue arg, Context cx)
  {
    return cmap().invoke(action, arg, cx);
  }

  public BValue invoke(Action action, BValue arg)
  {
    return invoke(action, arg, null);
  }

  /**
   * Get a copy of the action's default argument, or null if the
   * action takes none.
   */
  public BValue getActionParameterDefault(Action action)
  {
    BValue def = action.getParameterDefault();
    return def == null ? null : def.newCopy();
  }

  /**
   * Run an action now, on this thread, even if it is async.
   */
  public BValue doInvoke(Action action, BValue arg, Context cx)
  {
    return cmap().invoke(action, arg, cx, true);
  }

  /**
   * Queue an action for the engine thread.  Subclasses that run the
   * action elsewhere may return a future for it; this returns null.
   */
  public IFuture post(Action action, BValue arg, Context cx)
  {
    Nre.getEngineManager().enqueueAction(this, action, arg);
    return null;
  }

  /**
   * Fire a topic.
   */
  public void fire(Topic topic, BValue event, Context cx)
  {
    cmap().fire(topic, event, cx);
  }

  ///////////////////////////////////////////////////////////////
  // Links and knobs
  ///////////////////////////////////////////////////////////////

  /**
   * Get the links whose target is this component.
   */
  public BLink[] getLinks()
  {
    return getChildren(BLink.class);
  }

  /**
   * Get the links whose target is the given slot.
   */
  public BLink[] getLinks(Slot slot)
  {
    List<BLink> list = new ArrayList<>();
    for (BLink link : getLinks())
      if (link.getTargetSlotName().equals(slot.getName())) list.add(link);
    return list.toArray(new BLink[0]);
  }

  /**
   * Add a link named name from the source's slot to a slot of this.
   */
  public BLink linkTo(String name, BComponent source, Slot sourceSlot, Slot targetSlot)
  {
    BLink link = new BLink(source, sourceSlot, targetSlot);
    add(name, link);
    return link;
  }

  /**
   * Add a link with a generated name from the source's slot to a slot of this.
   */
  public BLink linkTo(BComponent source, Slot sourceSlot, Slot targetSlot)
  {
    return linkTo(null, source, sourceSlot, targetSlot);
  }

  /**
   * Get the knobs of links whose source is this component.
   */
  public Knob[] getKnobs() { return cmap().getKnobs(); }

  public Knob[] getKnobs(Slot slot) { return cmap().getKnobs(slot); }

  ///////////////////////////////////////////////////////////////
  // Life cycle
  ///////////////////////////////////////////////////////////////

  public final boolean isRunning() { return cmap().isRunning(); }

  /**
   * Start the component and its descendants.
   */
  public final void start() { cmap().start(); }

  /**
   * Stop the component and its descendants.
   */
  public final void stop() { cmap().stop(); }

  public void started() throws Exception {}

  public void stopped() throws Exception {}

  public void descendantsStarted() throws Exception {}

  public void descendantsStopped() throws Exception {}

  public void stationStarted() throws Exception {}

  public void atSteadyState() throws Exception {}

  public void clockChanged(BRelTime shift) throws Exception {}

  public void serviceStarted() throws Exception {}

  public void serviceStopped() throws Exception {}

  ///////////////////////////////////////////////////////////////
  // Subscription
  ///////////////////////////////////////////////////////////////

  public boolean isSubscribed() { return cmap().isSubscribed(); }

  /**
   * Subscribe a subscriber; use Subscriber.subscribe.
   */
  void subscribe(Subscriber s) { cmap().subscribe(s); }

  void unsubscribe(Subscriber s) { cmap().unsubscribe(s); }

  /**
   * The subscribers of this component.
   */
  public Subscriber[] getSubscribers() { return cmap().getSubscribers(); }

  /**
   * Keep the component subscribed for the given time.
   */
  public void lease(long millis)
  {
    Nre.getLeaseManager().lease(this, millis);
  }

  /**
   * Keep the component subscribed for a minute.
   */
  public void lease()
  {
    lease(60000L);
  }

  /**
   * Keep this component and its children to the depth subscribed
   * for a minute; a depth of 1 is this component alone.
   */
  public void lease(int depth)
  {
    lease(new BComponent[] { this }, depth);
  }

  /**
   * Keep the components and their children to the depth subscribed
   * for a minute.
   */
  public static void lease(BComponent[] components, int depth)
  {
    for (BComponent c : components)
    {
      if (c == null) continue;
      c.lease();
      if (depth > 1) lease(c.getChildComponents(), depth - 1);
    }
  }

  public void subscribed() {}

  public void unsubscribed() {}

  ///////////////////////////////////////////////////////////////
  // Callbacks
  ///////////////////////////////////////////////////////////////

  public void changed(Property property, Context context) {}

  public void batchChanged(Property[] properties, Context context) {}

  public void added(Property property, Context context) {}

  public void removed(Property property, BValue oldValue, Context context) {}

  public void renamed(Property property, String oldName, Context context) {}

  public void reordered(Context context) {}

  public void childParented(Property property, BValue newChild, Context context) {}

  public void childUnparented(Property property, BValue oldChild, Context context) {}

  public void flagsChanged(Slot slot, Context context) {}

  public void facetsChanged(Slot slot, Context context) {}

  public void recategorized(Context context) {}

  public void knobAdded(Knob knob, Context context) {}

  public void knobRemoved(Knob knob, Context context) {}

  public void relationKnobAdded(RelationKnob knob, Context context) {}

  public void relationKnobRemoved(RelationKnob knob, Context context) {}

  ///////////////////////////////////////////////////////////////
  // Checks
  ///////////////////////////////////////////////////////////////

  public void checkAdd(String name, BValue value, int flags, BFacets facets, Context context) {}

  public void checkRemove(Property property, Context context) {}

  public void checkRename(Property property, String newName, Context context) {}

  public void checkReorder(Property[] properties, Context context) {}

  public void checkSetFlags(Slot slot, int flags, Context context) {}

  public void checkSetFacets(Slot slot, BFacets facets, Context context) {}

  /**
   * Return true if the child may be added to this component.
   */
  public boolean isChildLegal(BComponent child) { return true; }

  /**
   * Return true if this component may be added to the parent.
   */
  public boolean isParentLegal(BComponent parent) { return true; }

  ///////////////////////////////////////////////////////////////
  // Security
  ///////////////////////////////////////////////////////////////

  public BCategoryMask getCategoryMask() { return cmap().getCategoryMask(); }

  public BCategoryMask getAppliedCategoryMask() { return cmap().getAppliedCategoryMask(); }

  public void setCategoryMask(BCategoryMask mask, Context cx) { cmap().setCategoryMask(mask, cx); }

  /**
   * Get the permissions of the context's user on this
   * component; every permission without a user.
   */
  public BPermissions getPermissions(Context cx)
  {
    BUser user = cx == null ? null : cx.getUser();
    if (user == null) return BPermissions.all;
    return user.getPermissionsFor(this);
  }

  ///////////////////////////////////////////////////////////////
  // Entity
  ///////////////////////////////////////////////////////////////

  /**
   * Get the absolute ord of a mounted component.
   */
  public Optional<BOrd> getOrdToEntity() { return Optional.ofNullable(getAbsoluteOrd()); }

  /**
   * Get the tags of this component: its properties flagged
   * METADATA whose values are data values, each named by the
   * escaped id of its tag.
   */
  public Tags tags() { return id -> ComponentEntity.getTag(this, id); }

  /**
   * Get the relations of this component: outbound, its relation
   * properties; inbound, the active relations of other components
   * whose endpoint it is.
   */
  public Relations relations() { return (id, direction) -> ComponentEntity.getRelations(this, id, direction); }
}
