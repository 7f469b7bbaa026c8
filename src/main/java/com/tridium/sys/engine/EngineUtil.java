/*
 * Connects and disconnects links and relations through the slot maps of their components. Each
 * life-cycle callback runs inside its own catch, so a throwing component is logged through fail
 * and the caller goes on to the next one. Each activate and deactivate first checks whether a knob
 * is already set, so repeating either call is harmless. A link or relation with a missing end is
 * simply left inactive.
 */
package com.tridium.sys.engine;

import java.util.logging.Level;

import com.tridium.sys.schema.ComplexSlotMap;
import com.tridium.sys.schema.ComponentSlotMap;

import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIService;
import javax.baja.sys.BLink;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BRelation;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Slot;

/**
 * EngineUtil activates links and relations and calls the
 * life cycle callbacks of components for the engine; a
 * callback that throws is logged and does not stop the others.
 */
public final class EngineUtil
{
  private EngineUtil() {}

  ///////////////////////////////////////////////////////////////
  // Links and relations
  ///////////////////////////////////////////////////////////////

  /**
   * Install the link's knob on its source and carry the
   * source property's value to the target.
   */
  public static void activate(BLink link)
  {
    // A set knob means the link is already active; disabled links are never installed.
    if (link.getKnob() != null || !link.getEnabled()) return;
    BComponent source = link.getSourceComponent();
    if (source == null || link.getTargetComponent() == null) return;
    Slot sourceSlot = link.getSourceSlot();
    if (sourceSlot == null || link.getTargetSlot() == null) return;
    NKnob knob = (NKnob)ComplexSlotMap.getComponentSlotMap(source).installKnob(link);
    link.setKnob(knob);
    // Only a property source has a value to push at once, so the target starts in step; other slot
    // kinds propagate when they fire.
    if (sourceSlot.isProperty()) knob.propagate(null);
  }

  /**
   * Remove the link's knob from its source.
   */
  public static void deactivate(BLink link)
  {
    NKnob knob = (NKnob)link.getKnob();
    if (knob == null) return;
    // Uninstalls from the source the knob reports, then tells the target's slot map that the link
    // is going, if the target still resolves.
    ComplexSlotMap.getComponentSlotMap(knob.getSourceComponent()).uninstallKnob(knob);
    link.setKnob(null);
    BComponent target = link.getTargetComponent();
    if (target != null) ComplexSlotMap.getComponentSlotMap(target).deactivating(link);
  }

  /**
   * Install the relation's knob on its endpoint.
   */
  public static void activate(BRelation relation)
  {
    if (relation.getRelationKnob() != null) return;
    BComponent endpoint = relation.getEndpointComponent();
    if (endpoint == null) return;
    relation.setRelationKnob(ComplexSlotMap.getComponentSlotMap(endpoint).installRelationKnob(new LocalRelationKnob(relation), true));
  }

  /**
   * Remove the relation's knob from its endpoint.
   */
  public static void deactivate(BRelation relation)
  {
    NRelationKnob knob = (NRelationKnob)relation.getRelationKnob();
    if (knob == null) return;
    BComponent endpoint = knob.getEndpointComponent();
    // If the endpoint no longer resolves, the knob is only cleared from the relation.
    if (endpoint != null) ComplexSlotMap.getComponentSlotMap(endpoint).uninstallRelationKnob(knob);
    relation.setRelationKnob(null);
  }

  ///////////////////////////////////////////////////////////////
  // Callbacks
  ///////////////////////////////////////////////////////////////

  public static void started(BComponent c)
  {
    try
    {
      c.fw(11, null, null, null, null);
      c.started();
      // A service's own start hook runs after started, and is skipped if started throws.
      if (c instanceof BIService)
      {
        c.fw(15, null, null, null, null);
        ((BIService)c).serviceStarted();
      }
    }
    catch (Throwable e) { fail(c, "started", e); }
  }

  public static void stopped(BComponent c)
  {
    try
    {
      // Stopping runs in reverse order: the service hook first, then stopped.
      if (c instanceof BIService)
      {
        c.fw(16, null, null, null, null);
        ((BIService)c).serviceStopped();
      }
      c.fw(12, null, null, null, null);
      c.stopped();
    }
    catch (Throwable e) { fail(c, "stopped", e); }
  }

  public static void descendantsStarted(BComponent c)
  {
    try
    {
      c.fw(13, null, null, null, null);
      c.descendantsStarted();
    }
    catch (Throwable e) { fail(c, "descendantsStarted", e); }
  }

  public static void descendantsStopped(BComponent c)
  {
    try
    {
      c.fw(14, null, null, null, null);
      c.descendantsStopped();
    }
    catch (Throwable e) { fail(c, "descendantsStopped", e); }
  }

  public static void stationStarted(BComponent c)
  {
    try
    {
      c.fw(23, null, null, null, null);
      c.stationStarted();
    }
    catch (Throwable e) { fail(c, "stationStarted", e); }
  }

  public static void atSteadyState(BComponent c)
  {
    try
    {
      c.fw(20, null, null, null, null);
      c.atSteadyState();
    }
    catch (Throwable e) { fail(c, "atSteadyState", e); }
  }

  public static void clockChanged(BComponent c, BRelTime shift)
  {
    try
    {
      c.clockChanged(shift);
    }
    catch (Throwable e) { fail(c, "clockChanged", e); }
  }

  /**
   * Invoke an action now, on the calling thread.
   */
  public static BValue doInvoke(BComponent c, Action action, BValue arg, Context cx)
  {
    try
    {
      ComponentSlotMap map = ComplexSlotMap.getComponentSlotMap(c);
      // Failures are logged under the action's name and yield null, the same result as an action
      // that returns nothing, so callers cannot tell the two apart.
      return map.invoke(action, arg, cx, true);
    }
    catch (Throwable e)
    {
      fail(c, action.getName(), e);
      return null;
    }
  }

  private static void fail(BComponent c, String what, Throwable e)
  {
    // The message is the component's path plus "." and the callback name, for example the path
    // followed by ".started", logged at SEVERE with the throwable.
    EngineManager.log.log(Level.SEVERE, c.toPathString() + "." + what, e);
  }
}
