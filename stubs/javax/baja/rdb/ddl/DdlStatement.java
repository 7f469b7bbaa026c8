/*
 * Stand-in for the relational database layer: a change of the tables.
 */
package javax.baja.rdb.ddl;

import java.sql.Connection;
import java.sql.SQLException;

import com.tridium.rdb.jdbc.RdbmsDialect;

public abstract class DdlStatement
{
  /**
   * Run the change on the connection.
   */
  public abstract void invoke(Connection conn, RdbmsDialect dialect)
    throws SQLException;
}
