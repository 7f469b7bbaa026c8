package com.tridium.sys.schema;

import javax.baja.sys.BFacets;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Type;

/**
 * NProperty is the implementation of Property.  The value of a
 * frozen property is its default; a dynamic property holds
 * the value itself.
 */
public class NProperty
  extends NSlot
  implements Property
{
  public NProperty(String name, int flags, BValue value, BFacets facets)
  {
    super(name, flags, facets);
    this.value = value;
  }

  public BValue getDefaultValue() { return value; }

  public Type getType() { return value.getType(); }

  public final boolean isProperty() { return true; }

  BValue value;
}
