package com.tridium.sys.schema;

import javax.baja.sys.BFacets;
import javax.baja.sys.BTopic;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;

/**
 * NTopicProperty is a dynamic topic: a property whose
 * BTopic value describes the topic.
 */
public class NTopicProperty
  extends NProperty
  implements Topic
{
  public NTopicProperty(String name, int flags, BTopic value, BFacets facets)
  {
    super(name, flags, value, facets);
  }

  public Type getEventType() { return ((BTopic)value).getEventType(); }

  public boolean isTopic() { return true; }
}
