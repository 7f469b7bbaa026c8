/*
 * Removes one alarm record, found by UUID, as a queued transaction. It holds the same database
 * mutex that AppendAlarmRecord uses. It reads the record, reverses that record's contribution to
 * its alarm class counters, deletes the record by id and commits. An unknown UUID commits with no
 * changes. Any exception triggers a rollback of the session, if one was opened, and is logged
 * rather than propagated.
 */
package com.tridium.alarmOrion.transactions;

import com.tridium.orion.OrionSession;
import com.tridium.orion.sql.PropertyValue;

import java.util.logging.Level;

import javax.baja.alarmOrion.BOrionAlarmClass;
import javax.baja.alarmOrion.BOrionAlarmDatabase;
import javax.baja.alarmOrion.BOrionAlarmRecord;
import javax.baja.alarmOrion.BOrionAlarmService;
import javax.baja.alarmOrion.OrionAlarmDbConnection;
import javax.baja.query.util.Predicates;
import javax.baja.sys.BInteger;
import javax.baja.sys.Sys;
import javax.baja.util.BUuid;
import javax.baja.util.ICoalesceable;

public class ClearAlarmRecord extends AlarmRecordTransaction implements ICoalesceable
{
  public ClearAlarmRecord(BUuid uuid)
  {
    this.uuid = uuid;
  }

  public ICoalesceable coalesce(ICoalesceable c)
  {
    return c;
  }

  public Object getCoalesceKey()
  {
    return uuid;
  }

  @Override
  public void doRun()
  {
    BOrionAlarmService service = (BOrionAlarmService)Sys.getService(BOrionAlarmService.TYPE);
    BOrionAlarmDatabase database = (BOrionAlarmDatabase)service.getAlarmDb();
    synchronized (database.exclusiveAccessMutex)
    {
      OrionSession session = null;
      try
      {
        try (OrionAlarmDbConnection conn = (OrionAlarmDbConnection)database.getDbConnection(null))
        {
          session = conn.getOrionSession();
          // With autocommit off, the counter update and the delete are committed together, or
          // neither takes effect.
          session.setAutoCommit(false);

          BOrionAlarmRecord orionAlarmRecord = (BOrionAlarmRecord)session.read(BOrionAlarmRecord.ORION_TYPE,
                                                                               new PropertyValue(BOrionAlarmRecord.uuid, uuid));
          if (orionAlarmRecord != null)
          {
            // decrement the BOrionAlarmClass total, unacked, in-alarm and open counts
            BOrionAlarmClass alarmClass = orionAlarmRecord.resolveAlarmClass(session);
            // Each decrement follows the stored record's current acknowledged, normal and open
            // state, matching the increments an append made from the same flags.
            alarmClass.setTotalAlarmCount(alarmClass.getTotalAlarmCount() - 1);
            if (!orionAlarmRecord.isAcknowledged())
            {
              alarmClass.setUnackedAlarmCount(alarmClass.getUnackedAlarmCount() - 1);
            }
            if (!orionAlarmRecord.isNormal())
            {
              alarmClass.setInAlarmCount(alarmClass.getInAlarmCount() - 1);
            }
            if (orionAlarmRecord.isOpen())
            {
              alarmClass.setOpenAlarmCount(alarmClass.getOpenAlarmCount() - 1);
            }

            // The class statistics are written before the record is deleted, and both take effect
            // only at the commit.
            session.update(alarmClass);

            // delete the alarm record
            session.delete(BOrionAlarmRecord.ORION_TYPE,
                           Predicates.eq(BOrionAlarmRecord.id, BInteger.make(orionAlarmRecord.getId())));
          }

          // The commit also runs when no record matched, in which case it has nothing to apply.
          session.commit();
        }
      }
      catch (Exception e)
      {
        if (session != null)
        {
          session.rollback();
        }
        BOrionAlarmDatabase.log.log(Level.SEVERE, "Unable to clear alarm " + uuid, e);
      }
    }
  }

  /**
   * The UUID of the record to remove, which also serves as the coalescing key.
   */
  BUuid uuid;
}
