/*
 * Stand-in for the object-relational layer (orion): a row of given
 * SQL, its columns as dynamic properties.
 */
package com.tridium.orion.priv.model;

import com.tridium.orion.BOrionObject;
import com.tridium.orion.OrionType;

import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDynamicOrionObject
  extends BOrionObject
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDynamicOrionObject.class);

  public BDynamicOrionObject()
  {
    this(null);
  }

  public BDynamicOrionObject(OrionType orionType)
  {
    this.orionType = orionType;
  }

  public OrionType getOrionType()
  {
    return orionType;
  }

  /**
   * The value of the column of the property's name.
   */
  public BValue get(Property prop)
  {
    if (prop instanceof DynamicOrionProperty) return get(prop.getName());
    return super.get(prop);
  }

  private final OrionType orionType;
}
