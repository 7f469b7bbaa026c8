package javax.baja.tag;

/**
 * Relation is one relation of an entity, seen from that entity:
 * its id, its direction, and the entity at the other end.
 */
public final class Relation
{
  /**
   * Make a relation of the id to the endpoint.
   *
   * @param outbound true if the entity holds it, false if the endpoint does
   */
  public Relation(Id id, Entity endpoint, boolean outbound)
  {
    this.id = id;
    this.endpoint = endpoint;
    this.outbound = outbound;
  }

  /** The entity at the other end. */
  public Entity getEndpoint() { return endpoint; }

  /** True if the endpoint holds the relation to the entity. */
  public boolean isInbound() { return !outbound; }

  /** True if the entity holds the relation to the endpoint. */
  public boolean isOutbound() { return outbound; }

  public String toString()
  {
    return (outbound ? "->" : "<-") + id + " " + endpoint;
  }

  private final Id id;
  private final Entity endpoint;
  private final boolean outbound;
}
