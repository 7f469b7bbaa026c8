package javax.baja.sys;

/**
 * RelationKnob is the far end of a relation, installed on
 * the component the relation points to.
 */
public interface RelationKnob
{
  /**
   * Get the relation.
   */
  BRelation getRelation();

  /**
   * Get the component which holds the relation.
   */
  BComponent getRelationComponent();

  /**
   * Get the component the relation points to.
   */
  BComponent getEndpointComponent();
}
