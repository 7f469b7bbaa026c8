/*
 * Persists one alarm record as a queued transaction while holding the alarm database's
 * exclusive-access mutex. It inserts the Orion alarm row and batch-inserts the record's ordered
 * source ords and its marshalled facets. It then bumps the owning alarm class's statistics and
 * commits everything as one transaction. Runtime failures roll the session back and are logged
 * rather than propagated, and the connection is closed either way. The record's UUID serves as the
 * coalescing key.
 */
package com.tridium.alarmOrion.transactions;

import com.tridium.orion.OrionSession;
import com.tridium.orion.sql.BatchStatement;

import java.io.IOException;
import java.util.logging.Level;

import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarmOrion.BOrionAlarmClass;
import javax.baja.alarmOrion.BOrionAlarmDatabase;
import javax.baja.alarmOrion.BOrionAlarmFacetValue;
import javax.baja.alarmOrion.BOrionAlarmRecord;
import javax.baja.alarmOrion.BOrionAlarmService;
import javax.baja.alarmOrion.BOrionAlarmSourceOrder;
import javax.baja.alarmOrion.OrionAlarmDbConnection;
import javax.baja.data.DataUtil;
import javax.baja.naming.BOrdList;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Sys;
import javax.baja.util.ICoalesceable;

public class AppendAlarmRecord extends AlarmRecordTransaction implements ICoalesceable
{

  public AppendAlarmRecord(BAlarmRecord alarmRecord)
  {
    this.alarmRecord = alarmRecord;
  }

  /**
   * Returns the argument unchanged, so of two transactions coalesced together, the one passed in
   * is the one kept.
   */
  public ICoalesceable coalesce(ICoalesceable c)
  {
    return c;
  }

  public Object getCoalesceKey()
  {
    return alarmRecord.getUuid();
  }

  @Override
  public void doRun()
  {
    BOrionAlarmService service = (BOrionAlarmService)Sys.getService(BOrionAlarmService.TYPE);
    BOrionAlarmDatabase database = (BOrionAlarmDatabase)service.getAlarmDb();
    // Locking this shared mutex serializes the append with ClearAlarmRecord, which locks the same
    // object, so their read-modify-write updates of the class counters cannot interleave.
    synchronized (database.exclusiveAccessMutex)
    {
      OrionSession session = null;
      try
      {
        try (OrionAlarmDbConnection conn = (OrionAlarmDbConnection)database.getDbConnection(null))
        {
          try
          {
          session = conn.getOrionSession();
          // With autocommit off, the record, its sources, its facets and the class statistics are
          // committed or rolled back together.
          session.setAutoCommit(false);
          BOrionAlarmRecord orionNewAlarm = BOrionAlarmRecord.make(alarmRecord, session);
          session.insert(orionNewAlarm);

          // Insert the source ords of the alarm record, with their order, into the
          // descendant table.
          BOrdList alarmSource = alarmRecord.getSource();
          BatchStatement inserter = session.batchInsert(BOrionAlarmSourceOrder.ORION_TYPE);
          for (int i = 0; i < alarmSource.size(); i++)
          {
            // The loop index is stored as each ord's position so that the source list order can be
            // rebuilt. For example, a two-ord source produces rows with positions 0 and 1.
            BOrionAlarmSourceOrder orionAlarmSource = BOrionAlarmSourceOrder.make(alarmSource.get(i),
                                                                                  i, orionNewAlarm, session);
            inserter.add(orionAlarmSource);
          }
          inserter.execute();

          // Insert the alarm facets into the descendant table
          BFacets alarmFacets = alarmRecord.getAlarmData();
          String[] facetKeys = alarmFacets.list();
          inserter = session.batchInsert(BOrionAlarmFacetValue.ORION_TYPE);
          for (int i = 0; i < facetKeys.length; i++)
          {
            BObject value = alarmFacets.get(facetKeys[i]);
            try
            {
              String encodedValue;
              try
              {
                encodedValue = DataUtil.marshal(value);
              }
              catch (IOException ioe)
              {
                throw new BajaRuntimeException("Facet " + facetKeys[i] + " can not be marshalled.", ioe);
              }

              // The width facet of the facet value column caps the marshalled length, and a longer
              // value is logged and skipped. If no width facet is present, geti yields 0, which
              // skips every non-empty value.
              if (encodedValue.length() > BOrionAlarmFacetValue.value.getFacets().geti("width", 0))
              {
                BOrionAlarmService.logger.warning("Facet " + facetKeys[i] + " too big, " +
                                                      encodedValue.length() + ">" +
                                                      BOrionAlarmFacetValue.value.getFacets().geti("width", 0));
                continue;
              }
              BOrionAlarmFacetValue orionAlarmData = BOrionAlarmFacetValue.make(facetKeys[i], encodedValue, orionNewAlarm, session);
              inserter.add(orionAlarmData);
            }
            catch (Exception e)
            {
              // If the facet value can't be marshalled or saved then don't add.
              if (BOrionAlarmService.logger.isLoggable(Level.FINE))
              {
                // Marshalling failures, wrapped above, and errors from building the facet row end
                // up here. They are logged only when FINE is enabled, and the loop then goes on to
                // the next facet.
                BOrionAlarmService.logger.log(Level.WARNING, "Unable to save alarm facet", e);
              }
            }
          }
          inserter.execute();

          // Update the BOrionAlarmClass statistics
          BOrionAlarmClass alarmClass = orionNewAlarm.resolveAlarmClass(session);
          // These increments mirror the decrements in ClearAlarmRecord. Total always rises,
          // unacked rises when the record is not acknowledged, in-alarm rises when it is not
          // normal, and open rises when it is open.
          alarmClass.setTotalAlarmCount(alarmClass.getTotalAlarmCount() + 1);
          if (!alarmRecord.isAcknowledged())
          {
            alarmClass.setUnackedAlarmCount(alarmClass.getUnackedAlarmCount() + 1);
          }
          if (!alarmRecord.isNormal())
          {
            alarmClass.setInAlarmCount(alarmClass.getInAlarmCount() + 1);
          }
          if (alarmRecord.isOpen())
          {
            alarmClass.setOpenAlarmCount(alarmClass.getOpenAlarmCount() + 1);
          }

          // The net result is the later of now and the record's timestamp. For example, a record
          // stamped a minute ahead of the clock keeps its own timestamp.
          alarmClass.setTimeOfLastAlarm(BAbsTime.now());
          if (alarmClass.getTimeOfLastAlarm().isBefore(alarmRecord.getTimestamp()))
          {
            alarmClass.setTimeOfLastAlarm(alarmRecord.getTimestamp());
          }

          session.update(alarmClass);

          session.commit();
          }
          catch (RuntimeException e)
          {
            // A failure during rollback is attached as suppressed, so the original exception still
            // reaches the outer catch after the connection has closed.
            if (session != null)
            {
              try
              {
                session.rollback();
              }
              catch (RuntimeException re)
              {
                e.addSuppressed(re);
              }
            }
            throw e;
          }
        }
      }
      catch (RuntimeException e)
      {
        // The failure ends the transaction here, with no retry and with nothing thrown back to the
        // caller of run.
        BOrionAlarmDatabase.log.log(Level.SEVERE, "Unable to append alarm " + alarmRecord.getUuid(), e);
      }
    }
  }


  /**
   * The record to persist; its UUID is also the coalescing key.
   */
  protected BAlarmRecord alarmRecord;
}
