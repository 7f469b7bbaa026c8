/*
 * Stand-in for the object-relational layer (orion): a column of a
 * dynamic type, read by its name.
 */
package com.tridium.orion.priv.model;

import javax.baja.sys.Action;
import javax.baja.sys.BFacets;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;

public class DynamicOrionProperty
  implements Property
{
  public DynamicOrionProperty(String name, Type type, BValue defaultValue, BFacets facets, int flags)
  {
    this.name = name;
    this.type = type;
    this.defaultValue = defaultValue;
    this.facets = facets;
    this.flags = flags;
  }

  public String getName() { return name; }
  public String getDisplayName(Context cx) { return name; }
  public Type getDeclaringType() { return BDynamicOrionObject.TYPE; }
  public int getDefaultFlags() { return flags; }
  public BFacets getFacets() { return facets; }
  public boolean isFrozen() { return false; }
  public boolean isDynamic() { return true; }
  public boolean isProperty() { return true; }
  public boolean isAction() { return false; }
  public boolean isTopic() { return false; }
  public Property asProperty() { return this; }
  public Action asAction() { return null; }
  public Topic asTopic() { return null; }
  public BValue getDefaultValue() { return defaultValue; }
  public Type getType() { return type; }

  public String toString() { return name; }

  private final String name;
  private final Type type;
  private final BValue defaultValue;
  private final BFacets facets;
  private final int flags;
}
