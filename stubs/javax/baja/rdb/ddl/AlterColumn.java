/*
 * Stand-in for the relational database layer: changes the type and
 * width of a column.
 */
package javax.baja.rdb.ddl;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import com.tridium.rdb.jdbc.RdbmsDialect;

public class AlterColumn
  extends DdlStatement
{
  public AlterColumn(String table, Column column)
  {
    this.table = table;
    this.column = column;
  }

  public void invoke(Connection conn, RdbmsDialect dialect)
    throws SQLException
  {
    try (Statement st = conn.createStatement())
    {
      st.execute(dialect.alterColumn(table, column.getName(), column.getSqlType()));
    }
  }

  private final String table;
  private final Column column;
}
