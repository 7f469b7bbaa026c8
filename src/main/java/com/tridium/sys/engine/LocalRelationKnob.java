/*
 * Knob for a relation whose ends are both in this VM; ids are "r" plus a shared counter, for
 * example "r1", "r2".
 */
package com.tridium.sys.engine;

import java.util.concurrent.atomic.AtomicInteger;

import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BRelation;

/**
 * LocalRelationKnob is the knob of a relation between two
 * components of this VM.
 */
public class LocalRelationKnob
  extends NRelationKnob
{
  public LocalRelationKnob(BRelation relation)
  {
    super("r" + nextId.incrementAndGet());
    this.relation = relation;
  }

  public boolean isLocal() { return true; }

  public void copyFrom(NRelationKnob knob)
  {
    this.relation = ((LocalRelationKnob)knob).relation;
  }

  public BRelation getRelation() { return relation; }

  public BComponent getRelationComponent()
  {
    // The relation component is the relation's parent, or null when the relation has no parent or
    // its parent is not a component.
    BComplex p = relation.getParent();
    return p instanceof BComponent ? (BComponent)p : null;
  }

  public BComponent getEndpointComponent() { return relation.getEndpointComponent(); }

  private static final AtomicInteger nextId = new AtomicInteger();

  private BRelation relation;
}
