/*
 * Stand-in for the object-relational layer (orion): helpers of schema
 * upgraders.
 */
package com.tridium.orion.util;

import com.tridium.orion.BLocalOrionDatabase;
import com.tridium.orion.BOrionObject;
import com.tridium.orion.OrionType;

import javax.baja.rdb.ddl.AlterColumn;
import javax.baja.rdb.ddl.Column;
import javax.baja.sys.Property;

public final class SchemaUpgradeUtil
{
  private SchemaUpgradeUtil() {}

  /**
   * The change of the property's column to its declared type and width.
   */
  public static AlterColumn alterColumn(OrionType type, Property prop, BLocalOrionDatabase db)
  {
    return new AlterColumn(db.getTableName(type),
      Column.make(prop.getName(), prop.getType(), prop.getDefaultValue(), BOrionObject.getWidth(prop)));
  }
}
