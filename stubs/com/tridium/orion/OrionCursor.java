/*
 * Stand-in for the object-relational layer (orion): the rows of a
 * select, each read into a new object of the selected type.
 */
package com.tridium.orion;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import javax.baja.rdb.ddl.Column;
import javax.baja.sys.BValue;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.sys.Property;

import com.tridium.orion.priv.model.BDynamicOrionObject;

public class OrionCursor
  implements AutoCloseable
{
  OrionCursor(OrionType type, Statement statement, ResultSet rs)
    throws SQLException
  {
    this.type = type;
    this.statement = statement;
    this.rs = rs;
    ResultSetMetaData md = rs.getMetaData();
    for (int i = 1; i <= md.getColumnCount(); i++)
      columns.put(md.getColumnLabel(i).toUpperCase(), i);
  }

  /**
   * Move to the next row; false at the end.
   */
  public boolean next()
  {
    try
    {
      if (closed || !rs.next())
      {
        current = null;
        return false;
      }
      BOrionObject obj = type.newOrionObject();
      for (Property p : type.getOrionProperties())
      {
        Integer i = columns.get(p.getName().toUpperCase());
        if (i == null) continue;
        BValue v = Column.fromJdbc(rs, i, p.getType(), p.getDefaultValue());
        if (obj instanceof BDynamicOrionObject) obj.add(p.getName(), v);
        else obj.set(p, v);
      }
      current = obj;
      return true;
    }
    catch (SQLException e)
    {
      throw new BajaRuntimeException("Cannot read " + type, e);
    }
  }

  /**
   * The object of the current row.
   */
  public BOrionObject get()
  {
    return current;
  }

  /**
   * The context of the rows: none.
   */
  public Context getContext()
  {
    return null;
  }

  public void close()
  {
    if (closed) return;
    closed = true;
    try
    {
      statement.close();
    }
    catch (SQLException e)
    {
      // closing
    }
  }

  private final OrionType type;
  private final Statement statement;
  private final ResultSet rs;
  private final Map<String, Integer> columns = new HashMap<>();
  private BOrionObject current;
  private boolean closed;
}
