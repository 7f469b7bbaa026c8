package javax.baja.tag;

import java.util.Optional;

import javax.baja.data.BIDataValue;

/**
 * Tags are the named values an entity carries, each known by its id.
 */
public interface Tags
{
  /**
   * Get the value of the tag with the id, if the entity has it.
   */
  Optional<BIDataValue> get(Id id);
}
