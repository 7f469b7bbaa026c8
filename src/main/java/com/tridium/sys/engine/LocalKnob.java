/*
 * Connects a link's source to its target within this VM; every LocalKnob takes its id from one
 * shared counter, so ids run 1, 2, 3 across the VM.
 */
package com.tridium.sys.engine;

import java.util.concurrent.atomic.AtomicInteger;

import javax.baja.sys.BComponent;
import javax.baja.sys.BLink;
import javax.baja.sys.BValue;
import javax.baja.sys.Slot;

/**
 * LocalKnob is the knob of a link between two components of this VM.
 */
public class LocalKnob
  extends NKnob
{
  public LocalKnob(BLink link)
  {
    super(nextId.incrementAndGet());
    this.link = link;
    // The source slot and component are captured at construction, while the target is read from
    // the link each time.
    this.sourceSlot = link.getSourceSlot();
    this.sourceComponent = link.getSourceComponent();
  }

  public boolean isLocal() { return true; }

  public void copyFrom(NKnob knob)
  {
    // Only the link is taken over; the id and the captured source stay, and a knob of another
    // class fails the cast.
    LocalKnob x = (LocalKnob)knob;
    this.link = x.link;
  }

  public void propagate(BValue arg)
  {
    link.propagate(arg);
  }

  public BLink getLink() { return link; }

  public BComponent getSourceComponent() { return sourceComponent; }

  public Slot getSourceSlot() { return sourceSlot; }

  public BComponent getTargetComponent() { return link.getTargetComponent(); }

  public Slot getTargetSlot() { return link.getTargetSlot(); }

  private static final AtomicInteger nextId = new AtomicInteger();

  private BLink link;
  private final Slot sourceSlot;
  private final BComponent sourceComponent;
}
