package com.tridium.sys.schema;

import javax.baja.sys.BFacets;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;

/**
 * NTopic is a frozen topic.
 */
public class NTopic
  extends NSlot
  implements Topic
{
  public NTopic(int flags, Type eventType, BFacets facets)
  {
    super(null, flags, facets);
    this.eventType = eventType;
  }

  public Type getEventType() { return eventType; }

  public final boolean isTopic() { return true; }

  final Type eventType;
}
