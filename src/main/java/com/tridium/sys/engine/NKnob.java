package com.tridium.sys.engine;

import javax.baja.sys.BComponent;
import javax.baja.sys.BLink;
import javax.baja.sys.BValue;
import javax.baja.sys.Knob;
import javax.baja.sys.Slot;

/**
 * NKnob is the implementation of Knob: the source end of a
 * link, kept in the SlotKnobs of the source slot.
 */
public abstract class NKnob
  implements Knob
{
  protected NKnob(int id)
  {
    this.id = id;
  }

  /**
   * Return true if the link is in this VM.
   */
  public abstract boolean isLocal();

  /**
   * Take over the state of another knob with the same id.
   */
  public abstract void copyFrom(NKnob knob);

  /**
   * Carry the source to the target.
   */
  public abstract void propagate(BValue arg);

  public String getTargetSlotName()
  {
    Slot slot = getTargetSlot();
    return slot == null ? null : slot.getName();
  }

  public String toString()
  {
    BComponent target = getTargetComponent();
    BLink link = getLink();
    return "Knob " + id + " -> " + (target == null ? "?" : target.toPathString()) +
      (link == null ? "" : "." + link.getTargetSlotName());
  }

  public final int id;
}
