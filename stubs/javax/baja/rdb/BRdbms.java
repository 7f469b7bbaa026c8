/*
 * Stand-in for the relational database layer: a database reached by
 * JDBC at its url, by default an H2 file database in the station's
 * home (orion/orion).
 */
package javax.baja.rdb;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import com.tridium.rdb.jdbc.RdbmsDialect;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BRdbms
  extends BComponent
{
  /** The JDBC url; empty for the station's own file database. */
  public static final Property url = newProperty(0, "", null);
  public String getUrl() { return getString(url); }
  public void setUrl(String v) { setString(url, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BRdbms.class);

  /**
   * A new connection; the caller closes it.
   */
  public Connection getConnection()
    throws SQLException
  {
    String u = getUrl();
    if (u.isEmpty()) u = "jdbc:h2:" + new File(Sys.getStationHome(), "orion/orion").getAbsolutePath();
    Connection conn = DriverManager.getConnection(u);
    getDialect().initConnection(conn);
    return conn;
  }

  public RdbmsDialect getDialect()
  {
    return DIALECT;
  }

  private static final RdbmsDialect DIALECT = new RdbmsDialect();
}
