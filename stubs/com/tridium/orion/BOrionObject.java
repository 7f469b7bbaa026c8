/*
 * Stand-in for the object-relational layer (orion): the base of the
 * objects kept as rows.  Each frozen property is a column of the
 * type's table; the property whose facets are ID_KEY is the row id,
 * a BRef property (facets from makeRef) refers to a row of another
 * type and is deleted with it.
 */
package com.tridium.orion;

import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BOrionObject
  extends BComponent
  implements BIOrionObject
{
  static
  {
    Sys.addTypeMaker(BOrionObject.class, OrionType::new);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOrionObject.class);

  /** Facets of the id property. */
  public static final BFacets ID_KEY = BFacets.make("orionId", true);

  /** Facet naming the type a BRef property refers to. */
  public static final String REF = "orionRef";

  /**
   * Facets of a property that refers to a row of the type.
   */
  public static BFacets makeRef(Type target)
  {
    return BFacets.make(REF, BString.make(target.toString()));
  }

  /**
   * The declared column width of a property, 0 if none.
   */
  public static int getWidth(Property prop)
  {
    return prop.getFacets().geti("width", 0);
  }

  /**
   * The type of the object.
   */
  public Type getTypeFromSpace(Type type)
  {
    return type;
  }

  public OrionType getOrionType()
  {
    return (OrionType)getType();
  }

  /**
   * The row id, -1 until inserted.
   */
  public int getOrionId()
  {
    return getInt(getOrionType().getIdProperty());
  }

  public void afterInsert(OrionSession session) {}

  public void afterUpdate(OrionSession session) {}

  public void afterDelete(OrionSession session) {}
}
