package javax.baja.tag;

import javax.baja.sys.BComponent;

/**
 * TagDictionaryService is told when a running component gains or
 * loses a tag, so it can keep its index of tagged components.
 */
public interface TagDictionaryService
{
  /**
   * The component got the tag with the given id.
   */
  void tagAdded(BComponent component, Id id);

  /**
   * The component lost the tag with the given id.
   */
  void tagRemoved(BComponent component, Id id);
}
