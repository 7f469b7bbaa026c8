package javax.baja.tag;

import java.util.Optional;

import javax.baja.naming.BOrd;

/**
 * Entity is a thing a query can find: a component, or any
 * other object that an ord leads to.
 */
public interface Entity
{
  /**
   * Get the ord that resolves to this entity, if it has one.
   */
  Optional<BOrd> getOrdToEntity();
}
