/*
 * Stand-in for the object-relational layer (orion): a select of
 * columns of a type's table, in an order.
 */
package com.tridium.orion.sql;

import com.tridium.orion.OrionType;

import javax.baja.query.BOrdering;
import javax.baja.query.BProjection;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BSqlQuery
  extends BObject
{
  public static BSqlQuery make(OrionType type)
  {
    BSqlQuery q = new BSqlQuery();
    q.type = type;
    return q;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSqlQuery.class);

  public BSqlQuery select(BProjection projection)
  {
    this.projection = projection;
    return this;
  }

  public BSqlQuery orderBy(BOrdering ordering)
  {
    this.ordering = ordering;
    return this;
  }

  public OrionType getOrionType() { return type; }

  public BProjection getProjection() { return projection; }

  public BOrdering getOrdering() { return ordering; }

  private OrionType type;
  private BProjection projection;
  private BOrdering ordering;
}
