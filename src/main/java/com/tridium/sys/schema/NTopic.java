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
  public NTopic(int flags, BFacets facets)
  {
    super(null, flags, facets);
  }

  /**
   * A frozen topic declares no event type: any value may be fired.
   */
  public Type getEventType() { return null; }

  public final boolean isTopic() { return true; }
}
