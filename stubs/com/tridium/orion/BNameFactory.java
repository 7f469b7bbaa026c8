/*
 * Stand-in for the object-relational layer (orion): names the table
 * of a type, by default the type's name.  An application's own
 * factory is an agent on the application's type.
 */
package com.tridium.orion;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNameFactory
  extends BObject
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNameFactory.class);

  public String getTableName(BOrionDatabase db, OrionType type)
  {
    return type.getTypeName();
  }
}
