/*
 * Turns rows from an Orion record cursor into separate BAlarmRecord copies. Sources and alarm data
 * come from optional companion cursors over source-order and facet-value rows, which are read in
 * step with the records. When a companion is absent or used up, they come instead from per-record
 * lookups through the session. The source and facets fields cache values for the current record,
 * and each advance clears them.
 */
package com.tridium.alarmOrion;

import com.tridium.orion.BRef;
import com.tridium.orion.OrionCursor;
import com.tridium.orion.OrionSession;

import java.io.IOException;

import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarmOrion.BOrionAlarmFacetValue;
import javax.baja.alarmOrion.BOrionAlarmRecord;
import javax.baja.alarmOrion.BOrionAlarmSourceOrder;
import javax.baja.collection.AbstractCursor;
import javax.baja.data.BIDataValue;
import javax.baja.data.DataUtil;
import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdList;
import javax.baja.nre.util.Array;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.util.BUuid;

/**
 * OrionAlarmCursor converts Orion alarm records into BAlarmRecords.
 *
 */
public class OrionAlarmCursor
  extends AbstractCursor<BAlarmRecord>
{

//region 1 Constructor

  public OrionAlarmCursor(OrionCursor record, OrionSession session)
  {
    // With no companion cursors, every record reads its sources and alarm data through the
    // session, and closing the cursor closes that session.
    this(record, null, null, session, true);
  }

  public OrionAlarmCursor(OrionCursor record, OrionCursor facets, OrionCursor source, OrionSession session)
  {
    this(record, facets, source, session, true);
  }

  /**
   * Each companion cursor is stepped once here so its first row is ready for doGet; a cursor with
   * no rows becomes null, which sends every record to the session lookup.
   */
  public OrionAlarmCursor(OrionCursor record, OrionCursor facets, OrionCursor source, OrionSession session, boolean autoClose)
  {
    recordCursor = record;
    this.session = session;
    this.autoClose = autoClose;
    facetCursor = facets;

    if (facetCursor != null)
    {
      if (!facetCursor.next())
        facetCursor = null;
    }

    sourceCursor = source;

    if (sourceCursor != null)
    {
      if (!sourceCursor.next())
        sourceCursor = null;
    }
  }
//endregion

//region 3 Get

  @Override
  protected BAlarmRecord doGet()
  {
    BOrionAlarmRecord oRecord = getOrionAlarmRecord();
    BAlarmRecord copy = new BAlarmRecord(BUuid.DEFAULT);

    // Set Timestamp
    copy.setTimestamp(oRecord.getTimestamp());
    // Set UUID
    copy.setUuid(oRecord.getUuid());
    // Set SourceState
    copy.setSourceState(oRecord.getSourceState());
    // Set AckState
    copy.setAckState(oRecord.getAckState());
    // Set AckRequired
    copy.setAckRequired(oRecord.getAckRequired());
    // Set AlarmClass
    copy.setAlarmClass(oRecord.getAlarmClass(session));
    // Set Priority
    copy.setPriority(oRecord.getPriority());
    // Set NormalTime
    copy.setNormalTime(oRecord.getNormalTime());
    // Set AckTime
    copy.setAckTime(oRecord.getAckTime());
    // Set User
    copy.setUser(oRecord.getUserAccount());
    // Set AlarmTransition
    copy.setAlarmTransition(oRecord.getAlarmTransition());
    // Set LastUpdated
    copy.setLastUpdate(oRecord.getLastUpdate());

    // Check for Source cursor first, then retrieve if needed
    sourceLookup:
    {
      // A cached source is reused if doGet runs again for the same record.
      if (source == null)
      {
        if (sourceCursor != null)
        {
          source = BOrdList.make(new BOrd[0]);

          // Gathers consecutive source rows whose alarm reference matches this record, so source
          // rows must come in record order. If the first row already points at another record, the
          // list stays empty and the check below throws. Running off the end drops the cursor, so
          // later records use oRecord.getSource.
          do
          {
            // row belongs to a later record; leave the cursor on it
            if (!((BOrionAlarmSourceOrder) sourceCursor.get()).getAlarm().equals(BRef.make(oRecord)))
              break sourceLookup;

            BOrionAlarmSourceOrder sourceOrder = (BOrionAlarmSourceOrder) sourceCursor.get();

            source = BOrdList.add(source, sourceOrder.resolveAlarmSource(session).getSource());
          } while (sourceCursor.next());

          sourceCursor = null;
        }
        else
          source = oRecord.getSource(session);
      }
    }

    // A record must carry at least one source, whichever path supplied it.
    if (source.size() == 0)
      throw new RuntimeException(
          "Alarm record has no source " + copy.getUuid() + " -> " + copy.getSourceState() + "/" +
          copy.getAckState());

    copy.setSource((BOrdList) source.newCopy());

    // Check for Facets cursor first, then retrieve if needed
    facetLookup:
    {
      if (facets == null)
      {
        if (facetCursor != null)
        {
          Array<String> keys = new Array(String.class);
          Array<BIDataValue> values = new Array(BIDataValue.class);

          // This walk matches rows the same way as the source walk. BFacets is rebuilt from every
          // pair gathered so far after each row, so the last matching row leaves the full set on
          // the copy. A value that fails to unmarshal is printed and its row skipped. Facets read
          // this way are not cached in the facets field.
          do
          {
            // row belongs to a later record; leave the cursor on it
            if (!((BOrionAlarmFacetValue) facetCursor.get()).getAlarm().equals(BRef.make(oRecord)))
              break facetLookup;

            try
            {
              BOrionAlarmFacetValue facetValue = (BOrionAlarmFacetValue) facetCursor.get();
              String facetKey = facetValue.resolveFacetName(session).getFacetName();
              BIDataValue value = (BIDataValue) DataUtil.unmarshal(facetValue.getValue());

              keys.add(facetKey);
              values.add(value);
            }
            catch (IOException ioe)
            {
              ioe.printStackTrace();
            }
            BFacets recordFacets = BFacets.make(keys.trim(), values.trim());
            copy.setAlarmData(recordFacets);
          } while (facetCursor.next());

          facetCursor = null;
        }
        else
          facets = oRecord.getAlarmData(session);
      }
    }

    // Only the session lookup fills facets; otherwise the copy keeps what the cursor walk set, or
    // its default alarm data.
    if (facets != null)
      copy.setAlarmData(facets);

    return copy;
  }

  public BOrionAlarmRecord getOrionAlarmRecord()
  {
    return (BOrionAlarmRecord) recordCursor.get();
  }

  public Context getContext()
  {
    return recordCursor.getContext();
  }

//endregion

//region 4 Cursor

  protected boolean advanceCursor()
  {
    // clear the values kept for the previous record

    source = null;
    facets = null;
    try
    {
      // Reaching the end closes the cursor at once, and with autoClose that also closes the
      // session.
      if (recordCursor.next())
        return true;
      else
      {
        this.close();
        return false;
      }
    }
    catch (RuntimeException e)
    {
      throw e;
    }
  }

  public void closeCursor()
  {
    source = null;
    facets = null;

    if (recordCursor != null)
      recordCursor.close();

    if (facetCursor != null)
      facetCursor.close();

    if (sourceCursor != null)
      sourceCursor.close();

    // The session is closed only when this cursor owns it and it is still open.
    if (autoClose && session.isOpen())
      session.close();
  }
//endregion

//region 5 Member Variables
  private BOrdList source;
  private BFacets facets;

  private final OrionCursor recordCursor;
  private OrionCursor facetCursor;
  private OrionCursor sourceCursor;
  private final OrionSession session;

  private final boolean autoClose;

//endregion
}
