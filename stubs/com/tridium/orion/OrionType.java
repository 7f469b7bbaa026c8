/*
 * Stand-in for the object-relational layer (orion): the type of an
 * orion object, whose properties are the columns of its table.
 */
package com.tridium.orion;

import java.util.ArrayList;
import java.util.List;

import com.tridium.sys.schema.ComplexType;

import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;

public class OrionType
  extends ComplexType
{
  public OrionType(Class<?> cls)
  {
    super(cls, Sys.moduleNameFor(cls), Sys.typeNameFor(cls));
  }

  protected OrionType(Class<?> cls, String moduleName, String typeName)
  {
    super(cls, moduleName, typeName);
  }

  /**
   * The columns: the frozen properties in order.
   */
  public Property[] getOrionProperties()
  {
    List<Property> list = new ArrayList<>();
    for (Slot s : getFrozenSlots())
      if (s.isProperty()) list.add(s.asProperty());
    return list.toArray(new Property[0]);
  }

  /**
   * The id property, or null.
   */
  public Property getIdProperty()
  {
    for (Property p : getOrionProperties())
      if (p.getFacets().getb("orionId", false)) return p;
    return null;
  }

  /**
   * A new object of the type, to read a row into.
   */
  public BOrionObject newOrionObject()
  {
    return (BOrionObject)getInstance();
  }
}
