/*
 * Stand-in for the history database store: histories and their
 * records are kept in memory, each record as the bytes its write
 * gives, read back into a new record of the history's record type.
 */
package javax.baja.history.db;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.baja.category.BCategoryMask;
import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.collection.ColumnList;
import javax.baja.collection.TableCursor;
import javax.baja.history.BHistoryConfig;
import javax.baja.history.BHistoryId;
import javax.baja.history.BHistoryRecord;
import javax.baja.history.BIHistory;
import javax.baja.history.HistorySpaceConnection;
import javax.baja.security.BPermissions;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BIObject;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Cursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUser;

/**
 * Both connection getters return a new Connection over one shared map of histories, so every
 * connection sees the same histories. The map is locked while histories are added, found or
 * removed, and each history is locked while its records are read or changed. Records are decoded
 * again on each read, and time queries, updates and pruning compare timestamps by their millis. A
 * query with both bounds null gives every record, and its bounds are inclusive. Pruning drops only
 * records strictly before the given time, and an update replaces each record at the same millis.
 */
public class BHistoryDatabase
  extends BObject
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHistoryDatabase.class);

  public HistorySpaceConnection getConnection(Context cx)
  {
    return new Connection();
  }

  public HistoryDatabaseConnection getDbConnection(Context cx)
  {
    return new Connection();
  }

  /**
   * A history of the database: its config and its records' bytes,
   * oldest first.
   */
  public static class BHistory
    extends BObject
    implements BIHistory
  {
    BHistory(BHistoryConfig config)
    {
      this.config = config;
    }

    public BHistoryId getId() { return config.getId(); }

    public BHistoryConfig getConfig() { return config; }

    /**
     * The stand-in's histories are in no category: a user has on
     * them what his permissions give for none; without a user, all.
     */
    public BPermissions getPermissions(Context cx)
    {
      BUser user = cx == null ? null : cx.getUser();
      return user == null ? BPermissions.all : user.getPermissions().getPermissions(BCategoryMask.NULL);
    }

    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BHistory.class);

    BHistoryConfig config;
    final List<byte[]> records = new ArrayList<>();
  }

  private class Connection
    implements HistoryDatabaseConnection
  {
    public void reconfigureHistory(BHistoryConfig config)
    {
      BHistory h = (BHistory)getHistory(config.getId());
      synchronized (h) { h.config = (BHistoryConfig)config.newCopy(); }
    }

    public BAbsTime getLastTimestamp(BIHistory history)
    {
      BHistory h = (BHistory)history;
      synchronized (h) { return h.records.isEmpty() ? null : read(h, h.records.get(h.records.size() - 1)).getTimestamp(); }
    }

    public boolean exists(BHistoryId id)
    {
      synchronized (histories) { return histories.containsKey(id); }
    }

    public BIHistory getHistory(BHistoryId id)
    {
      synchronized (histories) { return histories.get(id); }
    }

    public BIHistory createHistory(BHistoryConfig config)
    {
      BHistory h = new BHistory((BHistoryConfig)config.newCopy());
      synchronized (histories) { histories.put(config.getId(), h); }
      return h;
    }

    public void deleteHistory(BHistoryId id)
    {
      synchronized (histories) { histories.remove(id); }
    }

    public void append(BIHistory history, BHistoryRecord record)
    {
      BHistory h = (BHistory)history;
      synchronized (h) { h.records.add(bytes(record)); }
    }

    public void update(BIHistory history, BHistoryRecord record)
    {
      BHistory h = (BHistory)history;
      synchronized (h)
      {
        for (int i=0; i<h.records.size(); ++i)
          if (read(h, h.records.get(i)).getTimestamp().getMillis() == record.getTimestamp().getMillis())
            h.records.set(i, bytes(record));
      }
    }

    public Cursor<BHistoryRecord> scan(BIHistory history)
    {
      return timeQuery(history, BAbsTime.NULL, BAbsTime.NULL).cursor();
    }

    public BITable<BHistoryRecord> timeQuery(BIHistory history, BAbsTime start, BAbsTime end)
    {
      BHistory h = (BHistory)history;
      List<BHistoryRecord> list = new ArrayList<>();
      synchronized (h)
      {
        for (byte[] b : h.records)
        {
          BHistoryRecord r = read(h, b);
          long t = r.getTimestamp().getMillis();
          if ((start.isNull() || t >= start.getMillis()) && (end.isNull() || t <= end.getMillis())) list.add(r);
        }
      }
      return new Table<>(list);
    }

    public void clearOldRecords(BHistoryId id, BAbsTime before)
    {
      BHistory h = (BHistory)getHistory(id);
      synchronized (h) { h.records.removeIf(b -> read(h, b).getTimestamp().getMillis() < before.getMillis()); }
    }

    public void clearAllRecords(BHistoryId id)
    {
      BHistory h = (BHistory)getHistory(id);
      synchronized (h) { h.records.clear(); }
    }

    public void close()
    {
    }
  }

  private static byte[] bytes(BHistoryRecord record)
  {
    try
    {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      record.write(new DataOutputStream(out));
      return out.toByteArray();
    }
    catch (IOException e)
    {
      throw new UncheckedIOException(e);
    }
  }

  private static BHistoryRecord read(BHistory h, byte[] b)
  {
    try
    {
      return h.config.makeRecord().read(new DataInputStream(new ByteArrayInputStream(b)));
    }
    catch (IOException e)
    {
      throw new UncheckedIOException(e);
    }
  }

  /**
   * A list of values seen as a table whose columns are the values'
   * properties.
   */
  public static class Table<T extends BIObject>
    implements BITable<T>
  {
    public Table(List<T> rows, String... columns)
    {
      this.rows = rows;
      this.columns = columns;
    }

    public TableCursor<T> cursor()
    {
      Iterator<T> it = rows.iterator();
      return new TableCursor<T>()
      {
        public boolean next()
        {
          if (!it.hasNext()) return false;
          current = it.next();
          return true;
        }

        public T get() { return current; }

        public BIObject cell(Column column)
        {
          return ((BObject)current).asComplex().get(column.getName());
        }

        private T current;
      };
    }

    public ColumnList getColumns()
    {
      return new ColumnList()
      {
        public Column get(String name) { return () -> name; }
        public Column get(int index) { return get(columns[index]); }
      };
    }

    public Type getType() { return BITable.TYPE; }

    private final List<T> rows;
    private final String[] columns;
  }

  private final Map<BHistoryId, BHistory> histories = new LinkedHashMap<>();
}
