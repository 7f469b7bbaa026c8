/*
 * Keeps alarm records in an insertion-ordered map keyed by uuid, and rewrites the whole file from
 * that map after each change made through a connection. open() replaces the map with the file's
 * records. Every connection method and save lock on the database object, so reads, writes and
 * scans each see the map in a consistent state.
 */
package com.tridium.alarm.db.file;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.baja.alarm.AlarmDbConnection;
import javax.baja.alarm.BAlarmDatabase;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.file.BFileSystem;
import javax.baja.file.FilePath;
import javax.baja.io.ValueDocDecoder;
import javax.baja.io.ValueDocEncoder;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Cursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BUuid;

/**
 * BFileAlarmDatabase is the local alarm database: its records are
 * held in memory and written to the station file ^alarm/alarm.bog
 * on every change; open() reads them back.
 */
public class BFileAlarmDatabase
  extends BAlarmDatabase
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFileAlarmDatabase.class);

  public synchronized void open()
    throws IOException
  {
    // Clearing first means a missing file leaves the database empty rather than holding earlier
    // records.
    records.clear();
    File file = BFileSystem.INSTANCE.pathToLocalFile(PATH);
    if (!file.exists()) return;
    try
    {
      BComponent doc = (BComponent)new ValueDocDecoder(file).decodeDocument();
      // Only BAlarmRecord children are taken, each keyed by its own uuid, so if two records share
      // a uuid the later one's value wins.
      for (BAlarmRecord r : doc.getChildren(BAlarmRecord.class))
        records.put(r.getUuid(), (BAlarmRecord)r.newCopy());
    }
    catch (Exception e)
    {
      // Any decode or cast failure surfaces as an IOException with the original as cause; records
      // put before the failure stay in the map.
      throw new IOException("Cannot read " + file, e);
    }
  }

  public void close()
  {
  }

  public AlarmDbConnection getDbConnection(Context cx)
  {
    return new Connection();
  }

  private synchronized void save()
    throws IOException
  {
    BComponent doc = new BComponent();
    // Slot names r0, r1, ... follow map order; open() ignores these names and keys records by
    // uuid.
    int n = 0;
    for (BAlarmRecord r : records.values())
      doc.add("r" + n++, r.newCopy());
    File file = BFileSystem.INSTANCE.pathToLocalFile(PATH);
    // mkdirs lets the first save succeed when the alarm directory does not exist yet.
    file.getParentFile().mkdirs();
    new ValueDocEncoder(file).encodeDocument(doc);
  }

  class Connection
    implements AlarmDbConnection
  {
    public BAlarmRecord getRecord(BUuid uuid)
    {
      synchronized (BFileAlarmDatabase.this)
      {
        BAlarmRecord r = records.get(uuid);
        return r == null ? null : (BAlarmRecord)r.newCopy();
      }
    }

    public void update(BAlarmRecord record)
      throws IOException
    {
      synchronized (BFileAlarmDatabase.this)
      {
        records.put(record.getUuid(), (BAlarmRecord)record.newCopy());
        save();
      }
    }

    public void clearRecord(BUuid uuid)
      throws IOException
    {
      synchronized (BFileAlarmDatabase.this)
      {
        // Removing an unknown uuid writes nothing.
        if (records.remove(uuid) != null) save();
      }
    }

    public int getRecordCount()
    {
      synchronized (BFileAlarmDatabase.this) { return records.size(); }
    }

    public Cursor<BAlarmRecord> scan()
    {
      List<BAlarmRecord> list;
      // The snapshot is taken under the lock, while sorting and iterating happen outside it, so
      // later changes do not show in this cursor.
      synchronized (BFileAlarmDatabase.this) { list = new ArrayList<>(records.values()); }
      // Oldest timestamp first; records with equal timestamps keep map order because List.sort is
      // stable.
      list.sort(Comparator.comparing(r -> r.getTimestamp().getMillis()));
      Iterator<BAlarmRecord> it = list.iterator();
      return new Cursor<BAlarmRecord>()
      {
        public boolean next()
        {
          if (!it.hasNext()) return false;
          cur = it.next();
          return true;
        }
        public BAlarmRecord get() { return cur; }
        BAlarmRecord cur;
      };
    }

    public void close()
    {
    }
  }

  private static final FilePath PATH = new FilePath("^alarm/alarm.bog");
  private final Map<BUuid, BAlarmRecord> records = new LinkedHashMap<>();
}
