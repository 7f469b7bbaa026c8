/*
 * Stand-in for the BQL engine: a compiled query scans the records of
 * the history its base resolves to and keeps those its where
 * condition matches.
 */
package com.tridium.bql.query;

import java.util.ArrayList;
import java.util.List;

import javax.baja.collection.BITable;
import javax.baja.history.BHistoryRecord;
import javax.baja.history.BHistoryService;
import javax.baja.history.BIHistory;
import javax.baja.history.HistorySpaceConnection;
import javax.baja.history.db.BHistoryDatabase;
import javax.baja.naming.BOrd;
import javax.baja.query.BQuery;
import javax.baja.sys.BObject;
import javax.baja.sys.Cursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBqlEngine
  extends BObject
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBqlEngine.class);

  public Compiled compile(BQuery query, BOrd base)
  {
    return new Compiled(query, base);
  }

  public static class Compiled
  {
    Compiled(BQuery query, BOrd base)
    {
      this.query = query;
      this.base = base;
    }

    public BITable<BHistoryRecord> execute()
    {
      BIHistory history = (BIHistory)base.get();
      BHistoryService service = (BHistoryService)Sys.getService(BHistoryService.TYPE);
      List<BHistoryRecord> rows = new ArrayList<>();
      try (HistorySpaceConnection conn = service.getDatabase().getConnection(null);
           Cursor<BHistoryRecord> c = conn.scan(history))
      {
        while (c.next())
          if (query.getWhere() == null || query.getWhere().matches(c.get())) rows.add(c.get());
      }
      catch (Exception e)
      {
        throw new IllegalStateException(e);
      }
      return new BHistoryDatabase.Table<>(rows);
    }

    private final BQuery query;
    private final BOrd base;
  }
}
