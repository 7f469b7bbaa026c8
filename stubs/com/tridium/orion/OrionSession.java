/*
 * Stand-in for the object-relational layer (orion): a session on one
 * JDBC connection that reads and writes orion objects as rows.  The
 * values of new SQL are parameters; given SQL runs as given.
 */
package com.tridium.orion;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.baja.query.BExpression;
import javax.baja.query.util.Columns;
import javax.baja.rdb.ddl.Column;
import javax.baja.rdb.ddl.DdlStatement;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Property;

import com.tridium.orion.priv.model.DynamicOrionType;
import com.tridium.orion.sql.BSqlQuery;
import com.tridium.orion.sql.BatchStatement;
import com.tridium.orion.sql.PropertyValue;
import com.tridium.orion.sql.SqlColumns;
import com.tridium.rdb.jdbc.RdbmsDialect;

public class OrionSession
  implements AutoCloseable
{
  OrionSession(BOrionDatabase db)
  {
    this.db = db;
    try
    {
      this.conn = db.getRdbms().getConnection();
    }
    catch (SQLException e)
    {
      throw new BajaRuntimeException("Cannot connect to " + db.getRdbms().getUrl(), e);
    }
  }

  public BOrionDatabase getOrionDatabase() { return db; }

  /**
   * The dialect of the relational database.
   */
  public RdbmsDialect getRdbmsContext() { return db.getRdbms().getDialect(); }

  /**
   * The JDBC connection of the session.
   */
  public Connection getJdbcConnection() { return conn; }

////////////////////////////////////////////////////////////////
// Transactions
////////////////////////////////////////////////////////////////

  public void setAutoCommit(boolean autoCommit)
  {
    run(() -> conn.setAutoCommit(autoCommit));
  }

  public void commit()
  {
    run(() -> { if (!conn.getAutoCommit()) conn.commit(); });
  }

  public void rollback()
  {
    run(() -> { if (!conn.isClosed() && !conn.getAutoCommit()) conn.rollback(); });
  }

  public boolean isOpen()
  {
    try
    {
      return !conn.isClosed();
    }
    catch (SQLException e)
    {
      return false;
    }
  }

  /**
   * Close the connection; work not committed is rolled back.
   */
  public void close()
  {
    run(() -> { if (!conn.isClosed()) { if (!conn.getAutoCommit()) conn.rollback(); conn.close(); } });
  }

////////////////////////////////////////////////////////////////
// Reading
////////////////////////////////////////////////////////////////

  /**
   * The objects of the type whose properties have the values, in
   * id order.
   */
  public OrionCursor select(OrionType type, PropertyValue... values)
  {
    StringBuilder sql = new StringBuilder("SELECT * FROM ").append(db.getTableName(type));
    for (int i = 0; i < values.length; i++)
    {
      sql.append(i == 0 ? " WHERE " : " AND ").append(values[i].getProperty().getName());
      sql.append(Column.toJdbc(values[i].getValue()) == null ? " IS NULL" : " = ?");
    }
    Property id = type.getIdProperty();
    if (id != null) sql.append(" ORDER BY ").append(id.getName());
    try
    {
      PreparedStatement st = conn.prepareStatement(sql.toString());
      int n = 1;
      for (PropertyValue v : values)
      {
        Object o = Column.toJdbc(v.getValue());
        if (o != null) st.setObject(n++, o);
      }
      return new OrionCursor(type, st, st.executeQuery());
    }
    catch (SQLException e)
    {
      throw new BajaRuntimeException("Cannot select " + sql, e);
    }
  }

  /**
   * The rows of the given SQL, read into objects of the type by
   * column name.
   */
  public OrionCursor select(OrionType type, String sql)
  {
    try
    {
      Statement st = conn.createStatement();
      return new OrionCursor(type, st, st.executeQuery(sql));
    }
    catch (SQLException e)
    {
      throw new BajaRuntimeException("Cannot select " + sql, e);
    }
  }

  /**
   * The columns of the query, as dynamic objects whose properties
   * are the columns' aliases.
   */
  public OrionCursor select(BSqlQuery query)
  {
    StringBuilder sql = new StringBuilder("SELECT ");
    List<Property> props = new ArrayList<>();
    Object[] columns = query.getProjection() == null ? new Object[0] : query.getProjection().getColumns();
    for (int i = 0; i < columns.length; i++)
    {
      SqlColumns.Column c = (SqlColumns.Column)columns[i];
      if (i > 0) sql.append(", ");
      sql.append(db.getTableName(c.getField().getOrionType())).append('.').append(c.getField().getProperty().getName())
         .append(" AS ").append(c.getAlias());
      props.add(DynamicOrionType.makeProperty(c.getAlias(), c.getField().getProperty()));
    }
    if (columns.length == 0) sql.append('*');
    sql.append(" FROM ").append(db.getTableName(query.getOrionType()));
    if (query.getOrdering() != null)
    {
      Columns.OrderBy[] keys = query.getOrdering().getKeys();
      for (int i = 0; i < keys.length; i++)
        sql.append(i == 0 ? " ORDER BY " : ", ").append(keys[i].getField().getProperty().getName())
           .append(keys[i].isAscending() ? " ASC" : " DESC");
    }
    OrionType type = columns.length == 0 ? query.getOrionType() : DynamicOrionType.makeTemporary(props.toArray(new Property[0]));
    return select(type, sql.toString());
  }

  /**
   * The first object of the type whose properties have the values,
   * or null.
   */
  public BOrionObject read(OrionType type, PropertyValue... values)
  {
    try (OrionCursor c = select(type, values))
    {
      return c.next() ? c.get() : null;
    }
  }

////////////////////////////////////////////////////////////////
// Writing
////////////////////////////////////////////////////////////////

  /**
   * Insert the object as a new row; its id is set to the row's.
   */
  public void insert(BOrionObject obj)
  {
    OrionType type = obj.getOrionType();
    Property id = type.getIdProperty();
    List<Property> cols = columns(type);
    StringBuilder sql = new StringBuilder("INSERT INTO ").append(db.getTableName(type)).append(" (");
    StringBuilder marks = new StringBuilder();
    for (int i = 0; i < cols.size(); i++)
    {
      sql.append(i == 0 ? "" : ", ").append(cols.get(i).getName());
      marks.append(i == 0 ? "?" : ", ?");
    }
    sql.append(") VALUES (").append(marks).append(')');
    try (PreparedStatement st = conn.prepareStatement(sql.toString(), Statement.RETURN_GENERATED_KEYS))
    {
      for (int i = 0; i < cols.size(); i++)
        st.setObject(i + 1, Column.toJdbc(obj.get(cols.get(i))));
      st.executeUpdate();
      try (ResultSet keys = st.getGeneratedKeys())
      {
        if (id != null && keys.next()) obj.setInt(id, keys.getInt(1), null);
      }
    }
    catch (SQLException e)
    {
      throw new BajaRuntimeException("Cannot insert " + type, e);
    }
    obj.afterInsert(this);
  }

  /**
   * Write the object's values to its row.
   */
  public void update(BOrionObject obj)
  {
    OrionType type = obj.getOrionType();
    Property id = type.getIdProperty();
    List<Property> cols = columns(type);
    StringBuilder sql = new StringBuilder("UPDATE ").append(db.getTableName(type)).append(" SET ");
    for (int i = 0; i < cols.size(); i++)
      sql.append(i == 0 ? "" : ", ").append(cols.get(i).getName()).append(" = ?");
    sql.append(" WHERE ").append(id.getName()).append(" = ?");
    try (PreparedStatement st = conn.prepareStatement(sql.toString()))
    {
      for (int i = 0; i < cols.size(); i++)
        st.setObject(i + 1, Column.toJdbc(obj.get(cols.get(i))));
      st.setInt(cols.size() + 1, obj.getInt(id));
      st.executeUpdate();
    }
    catch (SQLException e)
    {
      throw new BajaRuntimeException("Cannot update " + type, e);
    }
    obj.afterUpdate(this);
  }

  /**
   * Delete the object's row, and the rows that refer to it.
   */
  public void delete(BOrionObject obj)
  {
    OrionType type = obj.getOrionType();
    Property id = type.getIdProperty();
    try (PreparedStatement st = conn.prepareStatement(
      "DELETE FROM " + db.getTableName(type) + " WHERE " + id.getName() + " = ?"))
    {
      st.setInt(1, obj.getInt(id));
      st.executeUpdate();
    }
    catch (SQLException e)
    {
      throw new BajaRuntimeException("Cannot delete " + type, e);
    }
    obj.afterDelete(this);
  }

  /**
   * Delete the objects of the type that meet the condition.
   */
  public void delete(OrionType type, BExpression where)
  {
    List<BOrionObject> doomed = new ArrayList<>();
    try (OrionCursor c = select(type))
    {
      while (c.next())
        if (where.matches(c.get())) doomed.add(c.get());
    }
    for (BOrionObject obj : doomed)
      delete(obj);
  }

  public BatchStatement batchInsert(OrionType type) { return new BatchStatement(this, BatchStatement.INSERT); }

  public BatchStatement batchUpdate(OrionType type) { return new BatchStatement(this, BatchStatement.UPDATE); }

  public BatchStatement batchDelete(OrionType type) { return new BatchStatement(this, BatchStatement.DELETE); }

////////////////////////////////////////////////////////////////
// Schema
////////////////////////////////////////////////////////////////

  /**
   * Run a change of the tables.
   */
  public void invokeDdl(DdlStatement ddl)
  {
    run(() -> ddl.invoke(conn, getRdbmsContext()));
  }

  /**
   * Make the type's table if there is none: an identity id column,
   * one column for each other property, unique where its facets say
   * so, references deleted with the rows they refer to.
   */
  void createTable(OrionType type)
  {
    StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(db.getTableName(type)).append(" (");
    Property id = type.getIdProperty();
    sql.append(id.getName()).append(" INTEGER GENERATED BY DEFAULT AS IDENTITY PRIMARY KEY");
    for (Property p : columns(type))
    {
      sql.append(", ").append(p.getName()).append(' ')
         .append(Column.make(p.getName(), p.getType(), p.getDefaultValue(), BOrionObject.getWidth(p)).getSqlType());
      if (p.getFacets().getb("unique", false)) sql.append(" UNIQUE");
      String ref = p.getFacets().gets(BOrionObject.REF, null);
      if (ref != null)
      {
        OrionType target = (OrionType)javax.baja.sys.Sys.getType(ref);
        sql.append(" REFERENCES ").append(db.getTableName(target)).append(" (")
           .append(target.getIdProperty().getName()).append(") ON DELETE CASCADE");
      }
    }
    sql.append(')');
    execute(sql.toString());
  }

  void execute(String sql)
  {
    run(() -> { try (Statement st = conn.createStatement()) { st.execute(sql); } });
  }

  private static List<Property> columns(OrionType type)
  {
    List<Property> list = new ArrayList<>();
    Property id = type.getIdProperty();
    for (Property p : type.getOrionProperties())
      if (p != id) list.add(p);
    return list;
  }

  private interface Sql
  {
    void run() throws SQLException;
  }

  private static void run(Sql sql)
  {
    try
    {
      sql.run();
    }
    catch (SQLException e)
    {
      throw new BajaRuntimeException(e.getMessage(), e);
    }
  }

  private final BOrionDatabase db;
  private final Connection conn;
}
