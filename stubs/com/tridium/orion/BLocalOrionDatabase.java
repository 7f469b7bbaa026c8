/*
 * Stand-in for the object-relational layer (orion): the station's
 * own database, on the relational database of its rdbms property
 * (H2).  Opening it for an application makes the application's
 * tables, or brings tables of an older schema version to the
 * application's one with its upgraders; the version of each
 * application is kept in the table OrionSchema.
 */
package com.tridium.orion;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.baja.rdb.BRdbms;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BLocalOrionDatabase
  extends BOrionDatabase
{
  public static final Property rdbms = newProperty(0, new BRdbms(), null);
  public BRdbms getRdbms() { return (BRdbms)get(rdbms); }
  public void setRdbms(BRdbms v) { set(rdbms, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLocalOrionDatabase.class);

  /** The table of the schema version of each application. */
  public static final String SCHEMA_TABLE = "OrionSchema";

  /**
   * Open the database for the application: make its missing tables
   * and run the upgraders from the stored schema version up to the
   * application's, in the order of their versions.
   */
  public void open(BIOrionApp app)
    throws Exception
  {
    setApp(app);
    String appName = app.getType().toString();
    try (OrionSession session = openSession())
    {
      session.execute("CREATE TABLE IF NOT EXISTS " + SCHEMA_TABLE + " (app VARCHAR(256) PRIMARY KEY, version VARCHAR(32))");
      BSchemaVersion stored = null;
      try (PreparedStatement st = session.getJdbcConnection().prepareStatement(
        "SELECT version FROM " + SCHEMA_TABLE + " WHERE app = ?"))
      {
        st.setString(1, appName);
        try (ResultSet rs = st.executeQuery())
        {
          if (rs.next()) stored = BSchemaVersion.make(rs.getString(1));
        }
      }

      for (OrionType type : app.getOrionTypes())
        session.createTable(type);

      BSchemaVersion current = app.getSchemaVersion();
      if (stored == null)
      {
        try (PreparedStatement st = session.getJdbcConnection().prepareStatement(
          "INSERT INTO " + SCHEMA_TABLE + " (app, version) VALUES (?, ?)"))
        {
          st.setString(1, appName);
          st.setString(2, current.encodeToString());
          st.executeUpdate();
        }
        return;
      }
      if (stored.compareTo(current) >= 0) return;

      List<ISchemaUpgrader> upgraders = new ArrayList<>();
      for (ISchemaUpgrader u : app.getSchemaUpgraders())
        if (u.getFromVersion().compareTo(stored) >= 0 && u.getToVersion().compareTo(current) <= 0)
          upgraders.add(u);
      upgraders.sort(Comparator.comparing(ISchemaUpgrader::getFromVersion));
      for (ISchemaUpgrader u : upgraders)
        u.upgrade(this, app, session);

      try (PreparedStatement st = session.getJdbcConnection().prepareStatement(
        "UPDATE " + SCHEMA_TABLE + " SET version = ? WHERE app = ?"))
      {
        st.setString(1, current.encodeToString());
        st.setString(2, appName);
        st.executeUpdate();
      }
    }
  }
}
