package javax.baja.tag;

import java.util.Collection;
import java.util.Optional;

/**
 * Relations are the relations an entity takes part in: outbound
 * ones it holds to other entities, inbound ones other entities hold
 * to it.  A direction is INBOUND, OUTBOUND or both or'ed together.
 */
public interface Relations
{
  /** The direction of relations other entities hold to this one. */
  int INBOUND = 1;
  /** The direction of relations this entity holds to others. */
  int OUTBOUND = 2;

  /**
   * Get every relation of the id in the directions.
   */
  Collection<Relation> getAll(Id id, int direction);

  /**
   * Get a relation of the id in the directions, if there is one.
   */
  default Optional<Relation> get(Id id, int direction)
  {
    return getAll(id, direction).stream().findFirst();
  }

  /**
   * Get a relation of the id in either direction, if there is one.
   */
  default Optional<Relation> get(Id id)
  {
    return get(id, INBOUND | OUTBOUND);
  }
}
