package com.tridium.alarmOrion.transactions;

import com.tridium.orion.OrionCursor;
import com.tridium.orion.OrionSession;
import com.tridium.orion.priv.model.BDynamicOrionObject;
import com.tridium.orion.sql.BSqlField;
import com.tridium.orion.sql.BSqlQuery;
import com.tridium.orion.sql.SqlColumns;

import java.util.logging.Level;

import javax.baja.alarm.BAlarmClass;
import javax.baja.alarmOrion.BOrionAlarmDatabase;
import javax.baja.alarmOrion.BOrionAlarmRecord;
import javax.baja.alarmOrion.BOrionAlarmService;
import javax.baja.alarmOrion.OrionAlarmDbConnection;
import javax.baja.query.BOrdering;
import javax.baja.query.BProjection;
import javax.baja.query.util.Columns;
import javax.baja.query.util.Exprs;
import javax.baja.query.util.Predicates;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BInteger;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Sys;

@Deprecated
public class ResizeDatabase
  extends AlarmRecordTransaction
{
  @Override
  public void doRun() {
    BOrionAlarmService service = (BOrionAlarmService)Sys.getService(BOrionAlarmService.TYPE);

    int newCapacity = -1;
    int alarmCount  = 0;

    // Get alarm count...
    BAlarmClass[] alarmClasses = service.getAlarmClasses();
    for (int i=0; i < alarmClasses.length; i++) {
      alarmCount += alarmClasses[i].getTotalAlarmCount();
    }

    if (null != service.getAlarmDbConfig().getProperty("capacity")) {
      newCapacity = ((BInteger)service.getAlarmDbConfig().get("capacity")).getInt();

      // We are below capacity
      if (alarmCount <= newCapacity) {
        return;
      }
    }

    // We have not specified a new capacity, get out
    if (newCapacity == -1) {
      return;
    }

    // the tables are over capacity, remove the oldest records to get to capacity
    BOrionAlarmDatabase database = (BOrionAlarmDatabase)service.getAlarmDb();
    
    synchronized (database.exclusiveAccessMutex) {

      OrionSession session = null;
      try (OrionAlarmDbConnection conn = (OrionAlarmDbConnection)database.getDbConnection(null)) {
        if (BOrionAlarmDatabase.log.isLoggable(Level.FINE)) {
          BOrionAlarmDatabase.log.fine("Resizing to capacity " + newCapacity + ", currently " + alarmCount);
        }

        session = conn.getOrionSession();

        // use a query select column to find out the time to delete up to
        BSqlQuery queryRecords = BSqlQuery.make(BOrionAlarmRecord.ORION_TYPE);

        BProjection projection = new BProjection();
        projection.add(SqlColumns.make(new BSqlField(BOrionAlarmRecord.ORION_TYPE, BOrionAlarmRecord.timestamp)).as("timestamp"));

        queryRecords.select(projection);

        // query should be ordered
        BOrdering ordering = new BOrdering();
        ordering.add(Columns.orderBy(Exprs.field(BOrionAlarmRecord.timestamp)).asc());
        queryRecords.orderBy(ordering);

        OrionCursor c = session.select(queryRecords);
        try {
          boolean next = c.next();

          // no alarms present, this should never happen but just be safe
          if (!next) {
            throw new BajaRuntimeException("Unable to resize, no alarms to remove.");
          }

          // iterate rows until the remaining count reaches capacity
          while (true) {
            alarmCount--;

            if (alarmCount <= newCapacity || !(next = c.next())) {
              break;
            }
          }

          // if we got all the way to the end, this is an error condition
          if (!next) {
            throw new BajaRuntimeException("Unable to resize, ran out of alarms to remove.");
          }

          BDynamicOrionObject result = (BDynamicOrionObject)c.get();
          BAbsTime timestamp = (BAbsTime)result.get("timestamp");

          // delete delta alarms
          session.delete(BOrionAlarmRecord.ORION_TYPE,
            Predicates.le(BOrionAlarmRecord.timestamp, timestamp));

          // keep statistics in sync
          database.recalculateAlarmClassStatistics();
        }
        finally {
          c.close();
        }
      }
      catch (Exception e) {
        BOrionAlarmDatabase.log.log(Level.SEVERE, "Error resizing database.", e);
      }
    }
  }
}
