/*
 * Upgrades the alarm Orion schema from 1.2 to 1.3 by altering BOrionAlarmSource.source to the
 * column definition that SchemaUpgradeUtil builds. If that first DDL throws, and only when
 * SOURCE_LENGTH is below 256, it deletes every source row whose stored text is longer than
 * SOURCE_LENGTH. Each such row's alarm records, reached through its source-order rows, are deleted
 * with it. The DDL is then tried once more. Failures are logged rather than rethrown, so upgrade
 * returns normally whether or not the column was resized.
 */
package com.tridium.alarmOrion.schema;

import com.tridium.orion.BIOrionApp;
import com.tridium.orion.BLocalOrionDatabase;
import com.tridium.orion.BRef;
import com.tridium.orion.BSchemaVersion;
import com.tridium.orion.ISchemaUpgrader;
import com.tridium.orion.OrionCursor;
import com.tridium.orion.OrionSession;
import com.tridium.orion.sql.PropertyValue;
import com.tridium.orion.util.SchemaUpgradeUtil;
import com.tridium.rdb.jdbc.RdbmsDialect;

import java.util.logging.Level;

import javax.baja.alarm.BAlarmService;
import javax.baja.alarmOrion.BOrionAlarmRecord;
import javax.baja.alarmOrion.BOrionAlarmSource;
import javax.baja.alarmOrion.BOrionAlarmSourceOrder;
import javax.baja.rdb.ddl.AlterColumn;

/**
 * Resizes the BOrionAlarmSource.source column to its current width.
 *
 */
public class Upgrade_1_2_to_1_3 implements ISchemaUpgrader
{
  @Override
  public BSchemaVersion getFromVersion()
  {
    return FROM_VERSION;
  }

  @Override
  public BSchemaVersion getToVersion()
  {
    return TO_VERSION;
  }

  @Override
  public void upgrade(BLocalOrionDatabase db, BIOrionApp app, OrionSession session) throws Exception
  {
    try
    {
      BAlarmService.logger.info("Attempting to resize BOrionAlarmSource.source...");
      // Any exception from building or running this DDL, whatever its cause, sends control to the
      // cleanup path below.
      AlterColumn ddl = SchemaUpgradeUtil.alterColumn(BOrionAlarmSource.ORION_TYPE, BOrionAlarmSource.source, db);
      session.invokeDdl(ddl);
      BAlarmService.logger.info("Width change for BOrionAlarmSource.source complete.");
    }
    catch (Exception firstException)
    {
      // The first failure is logged only at FINE. If SOURCE_LENGTH is 256 or more, nothing else
      // happens and the column keeps its old definition.
      BAlarmService.logger.log(Level.FINE, "Problem resizing database since some BOrionAlarmSource data is too long.", firstException);
      // Delete any BOrionAlarmSource whose source is too long, along with its alarms
      if (BOrionAlarmSource.SOURCE_LENGTH < 256)
      {
        BAlarmService.logger.warning("Removing records of BOrionAlarmSource length of 256 to comply with new limit of " +
                           BOrionAlarmSource.SOURCE_LENGTH + "...");
        try
        {
          // The query is raw SQL so that the dialect's own string length function can wrap the
          // source column. For example, with SOURCE_LENGTH at 255, a row holding a 300-character
          // source is selected.
          String tableName = session.getOrionDatabase().getTableName(BOrionAlarmSource.ORION_TYPE);
          // The string length function name depends on the database dialect
          OrionCursor c = session.select(BOrionAlarmSource.ORION_TYPE, "select * from "
              + tableName + " where " + session.getRdbmsContext().getStringLengthFunctionName() + "(" + tableName + "." +
              BOrionAlarmSource.source.getName() + ") > " + BOrionAlarmSource.SOURCE_LENGTH);

          while (c.next())
          {
            BOrionAlarmSource os = (BOrionAlarmSource)c.get();
            // Source-order rows point at this source, and each one resolves to an alarm record.
            // Records that resolve to null are skipped, and the alarms are deleted before the
            // source row itself.
            OrionCursor oc = session.select(BOrionAlarmSourceOrder.ORION_TYPE, new PropertyValue(BOrionAlarmSourceOrder.alarmSource, BRef.make(os)));
            while (oc.next())
            {
              BOrionAlarmSourceOrder orderColumn = (BOrionAlarmSourceOrder) oc.get();
              BOrionAlarmRecord or = orderColumn.resolveAlarm(session);
              if( or != null)
              {
                session.delete(or);
              }

            }

            BAlarmService.logger.warning(os.getSource().toString().length() + " > " + BOrionAlarmSource.SOURCE_LENGTH +
                               ", removing all records associated with " + os.getSource());
            // The source row is deleted only after the alarm records reached through it, once its
            // inner loop has finished.
            session.delete(os);
          }

          BAlarmService.logger.info("Attempting to resize BOrionAlarmSource.source again...");
          // The second attempt runs only after every oversized source has been removed, and it is
          // not retried again.
          AlterColumn ddl = SchemaUpgradeUtil.alterColumn(BOrionAlarmSource.ORION_TYPE, BOrionAlarmSource.source, db);
          session.invokeDdl(ddl);
          BAlarmService.logger.info("Width change for BOrionAlarmSource.source completed on second attempt.");
        }
        catch (Exception e)
        {
          // A failure during cleanup or during the second attempt ends the upgrade with only this
          // log entry.
          BAlarmService.logger.log(Level.SEVERE, "Upgrade_1_2_to_1_3 Schema Upgrade either not needed or failed", e);
        }
      }
    }
  }

  private static final BSchemaVersion FROM_VERSION = BSchemaVersion.make("1.2");
  private static final BSchemaVersion TO_VERSION = BSchemaVersion.make("1.3");

}
