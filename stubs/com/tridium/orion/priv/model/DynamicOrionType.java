/*
 * Stand-in for the object-relational layer (orion): a type made from
 * a list of columns, to read the rows of given SQL into.
 */
package com.tridium.orion.priv.model;

import com.tridium.orion.BOrionObject;
import com.tridium.orion.OrionType;

import javax.baja.sys.Property;

public class DynamicOrionType
  extends OrionType
{
  /**
   * A type of the columns, known to no registry.
   */
  public static DynamicOrionType makeTemporary(Property[] properties)
  {
    return new DynamicOrionType(properties);
  }

  /**
   * A column of the name with the type and default of the property.
   */
  public static Property makeProperty(String name, Property like)
  {
    return new DynamicOrionProperty(name, like.getType(), like.getDefaultValue(), like.getFacets(), 0);
  }

  private DynamicOrionType(Property[] properties)
  {
    super(BDynamicOrionObject.class, "orion", "DynamicOrionObject");
    this.properties = properties.clone();
  }

  public Property[] getOrionProperties()
  {
    return properties.clone();
  }

  public Property getIdProperty()
  {
    return null;
  }

  public BOrionObject newOrionObject()
  {
    return new BDynamicOrionObject(this);
  }

  private final Property[] properties;
}
