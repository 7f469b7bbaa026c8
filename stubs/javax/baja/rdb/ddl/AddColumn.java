/*
 * Stand-in for the relational database layer: adds a column to a
 * table; the rows get the column's default.
 */
package javax.baja.rdb.ddl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

import com.tridium.rdb.jdbc.RdbmsDialect;

public class AddColumn
  extends DdlStatement
{
  public AddColumn(String table, Column column)
  {
    this.table = table;
    this.column = column;
  }

  public void invoke(Connection conn, RdbmsDialect dialect)
    throws SQLException
  {
    try (Statement st = conn.createStatement())
    {
      st.execute(dialect.addColumn(table, column.getName(), column.getSqlType()));
    }
    Object def = Column.toJdbc(column.getDefaultValue());
    if (def == null) return;
    try (PreparedStatement st = conn.prepareStatement("UPDATE " + table + " SET " + column.getName() + " = ?"))
    {
      st.setObject(1, def);
      st.executeUpdate();
    }
  }

  private final String table;
  private final Column column;
}
