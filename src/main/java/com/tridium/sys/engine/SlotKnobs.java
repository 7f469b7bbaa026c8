/*
 * Holds the knobs of one component slot in a list, and every method that touches the list
 * synchronizes on this object. propagate walks a snapshot taken by list(), so knobs can be added
 * or removed while it runs. A RuntimeException from one knob is logged with the component path and
 * slot name, and the remaining knobs still get the value.
 */
package com.tridium.sys.engine;

import java.util.ArrayList;
import java.util.List;

import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Slot;

/**
 * SlotKnobs are the knobs installed on one slot of a component.
 */
public final class SlotKnobs
{
  public SlotKnobs(BComponent component, Slot slot, NKnob first)
  {
    this.component = component;
    this.slot = slot;
    knobs.add(first);
  }

  public synchronized NKnob get(int id)
  {
    // Returns the first knob with that id. add does not reject duplicate ids, so a later duplicate
    // is never found here.
    for (NKnob k : knobs) if (k.id == id) return k;
    return null;
  }

  public synchronized void add(NKnob knob) { knobs.add(knob); }

  public synchronized void remove(NKnob knob) { knobs.remove(knob); }

  public synchronized void appendTo(List<NKnob> list) { list.addAll(knobs); }

  public synchronized NKnob[] list() { return knobs.toArray(new NKnob[0]); }

  /**
   * Carry the slot's value or the argument along each knob.
   */
  public void propagate(BValue arg)
  {
    // The copy is made under the lock, but the knobs are called outside it.
    for (NKnob k : list())
    {
      try
      {
        k.propagate(arg);
      }
      catch (RuntimeException e)
      {
        EngineManager.log.log(java.util.logging.Level.SEVERE,
          "Cannot propagate " + component.toPathString() + "." + slot.getName() + " along " + k, e);
      }
    }
  }

  private final BComponent component;
  private final Slot slot;
  private final List<NKnob> knobs = new ArrayList<>();
}
