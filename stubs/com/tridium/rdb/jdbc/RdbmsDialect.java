/*
 * Stand-in for the relational database layer's JDBC dialects: the
 * SQL of the local database (H2).
 */
package com.tridium.rdb.jdbc;

public class RdbmsDialect
{
  /**
   * Ready a new connection: VALUE, a keyword of H2, may name a column.
   */
  public void initConnection(java.sql.Connection conn)
    throws java.sql.SQLException
  {
    try (java.sql.Statement st = conn.createStatement())
    {
      st.execute("SET NON_KEYWORDS VALUE");
    }
  }

  /**
   * The SQL function giving a string's length.
   */
  public String getStringLengthFunctionName()
  {
    return "LENGTH";
  }

  /**
   * The statement adding a column.
   */
  public String addColumn(String table, String column, String sqlType)
  {
    return "ALTER TABLE " + table + " ADD COLUMN " + column + " " + sqlType;
  }

  /**
   * The statement changing a column's type and width.
   */
  public String alterColumn(String table, String column, String sqlType)
  {
    return "ALTER TABLE " + table + " ALTER COLUMN " + column + " SET DATA TYPE " + sqlType;
  }
}
