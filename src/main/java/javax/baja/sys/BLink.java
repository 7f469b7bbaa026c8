package javax.baja.sys;

import com.tridium.sys.engine.NKnob;

import javax.baja.agent.AgentList;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.SlotPath;
import javax.baja.registry.Registry;
import javax.baja.registry.TypeInfo;
import javax.baja.space.BComponentSpace;
import javax.baja.util.BConverter;

/**
 * BLink carries the value of a source slot to a target slot:
 * a changed source property sets the target property, an
 * invoked source action or a fired source topic invokes the
 * target action or fires the target topic.  The link is a
 * property of its target component.  A direct link holds its
 * source component; an indirect one names it by an ord
 * ("slot:" path or "h:" handle) in the target's space.
 */
public class BLink
  extends BStruct
{
  /** The ord of the source component of an indirect link. */
  public static final Property sourceOrd = newProperty(0, BOrd.NULL, null);

  public BOrd getSourceOrd() { return (BOrd)get(sourceOrd); }

  public void setSourceOrd(BOrd v) { set(sourceOrd, v, null); }

  /** The name of the source slot. */
  public static final Property sourceSlotName = newProperty(0, "", null);

  public String getSourceSlotName() { return getString(sourceSlotName); }

  public void setSourceSlotName(String v) { setString(sourceSlotName, v, null); }

  /** The name of the target slot. */
  public static final Property targetSlotName = newProperty(0, "", null);

  public String getTargetSlotName() { return getString(targetSlotName); }

  public void setTargetSlotName(String v) { setString(targetSlotName, v, null); }

  /** A disabled link carries nothing. */
  public static final Property enabled = newProperty(0, true, null);

  public boolean getEnabled() { return getBoolean(enabled); }

  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLink.class);

  public BLink()
  {
  }

  /**
   * An indirect link.
   */
  public BLink(BOrd sourceOrd, String sourceSlotName, String targetSlotName, boolean enabled)
  {
    setSourceOrd(sourceOrd);
    setSourceSlotName(sourceSlotName);
    setTargetSlotName(targetSlotName);
    setEnabled(enabled);
  }

  /**
   * A direct link from a slot of the source component to a
   * slot of the component the link is added to.
   */
  public BLink(BComponent source, Slot sourceSlot, Slot targetSlot)
  {
    this.source = source;
    setSourceSlotName(sourceSlot.getName());
    setTargetSlotName(targetSlot.getName());
  }

  ///////////////////////////////////////////////////////////////
  // Ends
  ///////////////////////////////////////////////////////////////

  public boolean isDirect() { return source != null; }

  public boolean isIndirect() { return source == null; }

  /**
   * Get the source component, or null if it cannot be found.
   */
  public BComponent getSourceComponent()
  {
    if (source != null) return source;
    return resolve(getTargetComponent(), getSourceOrd());
  }

  public Slot getSourceSlot()
  {
    BComponent c = getSourceComponent();
    return c == null ? null : c.getSlot(getSourceSlotName());
  }

  /**
   * Get the target component: the parent of the link.
   */
  public BComponent getTargetComponent()
  {
    BComplex p = getParent();
    return p instanceof BComponent ? (BComponent)p : null;
  }

  public Slot getTargetSlot()
  {
    BComponent c = getTargetComponent();
    return c == null ? null : c.getSlot(getTargetSlotName());
  }

  /**
   * Get the knob installed on the source while the link is active.
   */
  public Knob getKnob() { return knob; }

  /**
   * Set by the engine when it activates and deactivates the link.
   */
  public void setKnob(NKnob knob) { this.knob = knob; }

  ///////////////////////////////////////////////////////////////
  // Propagation
  ///////////////////////////////////////////////////////////////

  /**
   * Carry the source to the target: the source property's
   * value, or the argument of the source action or topic.  A
   * value of another type than the target property's goes
   * through a converter; without one it is not carried.
   */
  public void propagate(BValue arg)
  {
    if (!getEnabled()) return;
    BComponent src = getSourceComponent();
    BComponent target = getTargetComponent();
    if (src == null || target == null) return;
    Slot from = src.getSlot(getSourceSlotName());
    Slot to = target.getSlot(getTargetSlotName());
    if (from == null || to == null) return;

    BValue value = from.isProperty() ? src.get(from.asProperty()) : arg;
    if (to.isProperty())
    {
      if (value == null) return;
      Property prop = to.asProperty();
      BValue current = target.get(prop);
      if (!value.getType().is(current.getType()))
      {
        BConverter converter = findConverter(value.getType(), current.getType());
        if (converter == null) return;
        value = (BValue)converter.convert(value, current.newCopy(), null);
      }
      target.set(prop, value.newCopy(), null);
    }
    else if (to.isAction())
    {
      // a property's value is copied; a fired event or action argument is carried as it is
      target.invoke(to.asAction(), value == null || !from.isProperty() ? value : value.newCopy(), null);
    }
    else if (to.isTopic())
    {
      target.fire(to.asTopic(), value == null || !from.isProperty() ? value : value.newCopy(), null);
    }
  }

  /**
   * Find the converter for a pair of types: among the converter
   * agents registered on the source type and its super types,
   * the one named "&lt;Source&gt;To&lt;Target&gt;" for the target type
   * or, failing that, for the nearest super type of the target.
   */
  static BConverter findConverter(Type from, Type to)
  {
    Registry registry = Sys.getRegistry();
    if (registry == null) return null;
    for (Type t = to; t != null; t = t.getSuperType())
    {
      for (Type f = from; f != null; f = f.getSuperType())
      {
        TypeInfo info;
        try
        {
          info = registry.getType(f.toString());
        }
        catch (TypeNotFoundException e)
        {
          continue;
        }
        AgentList agents = registry.getSpecificAgents(info);
        for (int i=0; i<agents.size(); ++i)
        {
          TypeInfo agent = agents.get(i).getAgentType();
          if (agent.getTypeName().equals(f.getTypeName() + "To" + t.getTypeName()) && agent.is(BConverter.TYPE))
            return (BConverter)agent.getInstance();
        }
      }
    }
    return null;
  }

  /**
   * Find a component by a "slot:" path or an "h:" handle in
   * the space of another component.
   */
  static BComponent resolve(BComponent from, BOrd ord)
  {
    if (from == null || ord == null || ord.isNull()) return null;
    BComponentSpace space = from.getComponentSpace();
    BComponent root = space != null ? space.getRootComponent() : rootOf(from);
    OrdQuery[] q = ord.parse();
    if (q.length == 0) return null;
    OrdQuery last = q[q.length - 1];
    if (last.getScheme().equals("h"))
      return findHandle(root, last.getBody());
    if (last.getScheme().equals("slot"))
    {
      SlotPath path = last instanceof SlotPath ? (SlotPath)last : new SlotPath(last.getBody());
      BComplex c = path.isAbsolute() ? root : from;
      for (String name : path.getNames())
      {
        if (name.equals("..")) { c = c.getParent(); if (c == null) return null; continue; }
        BValue v = c.get(name);
        if (!(v instanceof BComplex)) return null;
        c = (BComplex)v;
      }
      return c instanceof BComponent ? (BComponent)c : null;
    }
    return null;
  }

  private static BComponent rootOf(BComponent c)
  {
    while (c.getParent() instanceof BComponent) c = (BComponent)c.getParent();
    return c;
  }

  private static BComponent findHandle(BComponent c, String handle)
  {
    if (handle.equals(String.valueOf(c.getHandle()))) return c;
    for (BComponent kid : c.getChildComponents())
    {
      BComponent found = findHandle(kid, handle);
      if (found != null) return found;
    }
    return null;
  }

  private BComponent source;
  private NKnob knob;
}
