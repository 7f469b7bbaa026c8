package com.tridium.sys.engine;

import javax.baja.sys.RelationKnob;

/**
 * NRelationKnob is the implementation of RelationKnob, kept in
 * the ComponentKnobs of the endpoint component.
 */
public abstract class NRelationKnob
  implements RelationKnob
{
  protected NRelationKnob(String id)
  {
    this.id = id;
  }

  /**
   * Return true if the relation is in this VM.
   */
  public abstract boolean isLocal();

  /**
   * Take over the state of another knob with the same id.
   */
  public abstract void copyFrom(NRelationKnob knob);

  public final String id;
}
