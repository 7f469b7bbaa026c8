/*
 * Stand-in for the object-relational layer (orion): an object kept
 * as a row of its type's table.
 */
package com.tridium.orion;

import javax.baja.sys.BInterface;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BIOrionObject
  extends BInterface
{
  /**
   * The value of the named column.
   */
  BValue get(String name);

  public static final Type TYPE = Sys.loadType(BIOrionObject.class);
}
