/*
 * Stand-in for the object-relational layer (orion): a column of a
 * type's table in a query.
 */
package com.tridium.orion.sql;

import com.tridium.orion.OrionType;

import javax.baja.sys.BObject;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BSqlField
  extends BObject
{
  public BSqlField(OrionType type, Property property)
  {
    this.type = type;
    this.property = property;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSqlField.class);

  public OrionType getOrionType() { return type; }

  public Property getProperty() { return property; }

  private final OrionType type;
  private final Property property;
}
