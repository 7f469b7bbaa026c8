package javax.baja.tag;

import java.util.Collections;
import java.util.Optional;

import javax.baja.naming.BOrd;

/**
 * Entity is a thing a query can find: a component, or any
 * other object that an ord leads to.  It carries tags and
 * relations to other entities; an entity has none unless it
 * says so.
 */
public interface Entity
{
  /**
   * Get the ord that resolves to this entity, if it has one.
   */
  Optional<BOrd> getOrdToEntity();

  /**
   * Get the tags of this entity.
   */
  default Tags tags()
  {
    return id -> Optional.empty();
  }

  /**
   * Get the relations of this entity.
   */
  default Relations relations()
  {
    return (id, direction) -> Collections.emptyList();
  }
}
