/*
 * Holds a component's relation knobs in a list guarded by the object's own lock; get scans in
 * insertion order and returns the first knob whose id matches, or null.
 */
package com.tridium.sys.engine;

import java.util.ArrayList;
import java.util.List;

import javax.baja.sys.BComponent;

/**
 * ComponentKnobs are the relation knobs installed on a component.
 */
public final class ComponentKnobs
{
  public ComponentKnobs(BComponent component, NRelationKnob first)
  {
    knobs.add(first);
  }

  public synchronized NRelationKnob get(String id)
  {
    for (NRelationKnob k : knobs) if (k.id.equals(id)) return k;
    return null;
  }

  public synchronized void add(NRelationKnob knob) { knobs.add(knob); }

  public synchronized void remove(NRelationKnob knob) { knobs.remove(knob); }

  /**
   * Returns a copy, so callers may iterate while knobs are added or removed.
   */
  public synchronized NRelationKnob[] list() { return knobs.toArray(new NRelationKnob[0]); }

  private final List<NRelationKnob> knobs = new ArrayList<>();
}
