/*
 * Narrows the base walk to topic slots by overriding accept, so next() steps over every slot that
 * is not a topic.
 */
package com.tridium.sys.schema;

import javax.baja.sys.BComplex;
import javax.baja.sys.Topic;
import javax.baja.sys.Slot;

/**
 * TopicCursor walks the topics of a complex.
 */
public class TopicCursor
  extends SlotsCursor<Topic>
{
  public TopicCursor(BComplex instance, Slot[] frozen, DynamicTable table)
  {
    super(instance, frozen, table);
  }

  boolean accept(Slot slot)
  {
    return slot.isTopic();
  }
}
