package com.tridium.batchJob;

import com.tridium.batchJob.history.BIBatchHistoryRecord;

import javax.baja.collection.AbstractCursor;
import javax.baja.collection.BITable;
import javax.baja.sys.BIObject;
import javax.baja.sys.Context;
import javax.baja.sys.Cursor;
import javax.baja.timezone.BTimeZone;

/**
 * This class is used to return a collection of history records localized to a
 * TimeZone, which may be different from the system default, for display purposes.
 * 
 */
public class TZFixedHistoryCollectionsCursor<T extends BIBatchHistoryRecord & BIObject> extends AbstractCursor<T>
{
  /**
   * Constructor.
   */
  public TZFixedHistoryCollectionsCursor(Entry[] entries)
  {
    this(entries, null);
  }

  /**
   * Constructor.
   * @param entries must be available or will throw RTE.
   * @param cx context.
   */
  public TZFixedHistoryCollectionsCursor(Entry[] entries, Context cx)
  {
    this.cx = cx;
    this.entries = entries;
    this.ix = -1;
  }

  ////////////////////////////////////////////////////////////////
  // Attributes
  ////////////////////////////////////////////////////////////////

  /**
   * Get the Context which was passed into one of the constructors.
   */
  public Context getContext() { return cx; }

  ////////////////////////////////////////////////////////////////
  // Cursor overrides
  ////////////////////////////////////////////////////////////////

  protected boolean advanceCursor()
  {
    for (;;)
    {
      if (innerHistoryRecordCursor == null)
      {
        if (ix >= entries.length-1) return false;
        ix++;
        innerHistoryRecordCursor = entries[ix].historyRecordCollection.cursor();
        innerTz = entries[ix].tz;
      }
      else
      {
        if (innerHistoryRecordCursor.next()) return true;
        innerHistoryRecordCursor = null;
      }
    }
  }

  @SuppressWarnings({ "unchecked" })
  protected T doGet()
  {
    // Clone the history record, override its local timezone
    final T rec = (T)((BIBatchHistoryRecord)innerHistoryRecordCursor.get()).asObject().asComplex().newCopy();
    rec.setLocalTimeZone(innerTz);
    return rec;
  } // doGet

  ////////////////////////////////////////////////////////////////
  // Entry
  ////////////////////////////////////////////////////////////////

  public static final class Entry
  {
    public Entry(BTimeZone tz, BITable<?> collection)
    {
      this.tz = tz;
      this.historyRecordCollection = collection;
    }
    
    protected BTimeZone tz;
    protected BITable<?> historyRecordCollection;
  }

  ////////////////////////////////////////////////////////////////
  // Fields
  ////////////////////////////////////////////////////////////////

  protected Entry[] entries;
  protected Cursor<? extends BIObject> innerHistoryRecordCursor;
  protected BTimeZone innerTz;
  protected int ix;
  protected Context cx;
}
