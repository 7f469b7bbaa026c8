/*
 * Stand-in for the object-relational layer (orion): a condition of a
 * select, a property equal to a value.
 */
package com.tridium.orion.sql;

import javax.baja.sys.BValue;
import javax.baja.sys.Property;

public class PropertyValue
{
  public PropertyValue(Property property, BValue value)
  {
    this.property = property;
    this.value = value;
  }

  public Property getProperty() { return property; }

  public BValue getValue() { return value; }

  private final Property property;
  private final BValue value;
}
