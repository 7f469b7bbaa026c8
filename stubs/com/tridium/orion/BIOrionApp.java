/*
 * Stand-in for the object-relational layer (orion): an application
 * whose objects the database keeps, with its schema version and the
 * upgraders that bring older tables to it.
 */
package com.tridium.orion;

import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BIOrionApp
  extends BInterface
{
  /**
   * The types kept, each in a table; a type comes after the types
   * it refers to.
   */
  OrionType[] getOrionTypes();

  BSchemaVersion getSchemaVersion();

  ISchemaUpgrader[] getSchemaUpgraders();

  public static final Type TYPE = Sys.loadType(BIOrionApp.class);
}
