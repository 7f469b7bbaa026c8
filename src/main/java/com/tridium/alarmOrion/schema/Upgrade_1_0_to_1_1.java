/*
 * Upgrades the alarm Orion schema from version 1.0 to 1.1 by adding the alarm class statistics
 * columns and then filling them from existing data. Each listed property becomes a column, added
 * by DDL to the table of its declaring type. The statistics recalculation runs only after all five
 * columns have been added, since it writes into them.
 */
package com.tridium.alarmOrion.schema;

import com.tridium.orion.BIOrionApp;
import com.tridium.orion.BLocalOrionDatabase;
import com.tridium.orion.BOrionObject;
import com.tridium.orion.BSchemaVersion;
import com.tridium.orion.ISchemaUpgrader;
import com.tridium.orion.OrionSession;
import com.tridium.orion.OrionType;

import javax.baja.alarmOrion.BOrionAlarmClass;
import javax.baja.alarmOrion.BOrionAlarmDatabase;
import javax.baja.alarmOrion.BOrionAlarmService;
import javax.baja.rdb.ddl.AddColumn;
import javax.baja.rdb.ddl.Column;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;

public class Upgrade_1_0_to_1_1 implements ISchemaUpgrader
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
    // Add the statistics columns of BOrionAlarmClass
    Property[] properties = { BOrionAlarmClass.unackedAlarmCount
                            , BOrionAlarmClass.openAlarmCount
                            , BOrionAlarmClass.inAlarmCount
                            , BOrionAlarmClass.totalAlarmCount
                            , BOrionAlarmClass.timeOfLastAlarm };

    for(int i = 0; i < properties.length; i++)
    {
      // The column default is the property's value on an instance of its declaring type, and the
      // width comes from that property's own metadata.
      Column column = Column.make(properties[i].getName(),
                                  properties[i].getType(),
                                  ((BOrionObject)properties[i].getDeclaringType().getInstance()).get(properties[i]),
                                  BOrionObject.getWidth(properties[i]));
      // The table is looked up per property from its declaring type, which is BOrionAlarmClass for
      // each of the five listed properties.
      String tableName = db.getTableName((OrionType)properties[i].getDeclaringType());
      session.invokeDdl(new AddColumn(tableName, column));
    }

    // Recalculate the alarm class statistics
    BOrionAlarmService service = (BOrionAlarmService)Sys.getService(BOrionAlarmService.TYPE);
    // This runs after the DDL loop because the recalculation stores its results in the columns
    // that were just added.
    BOrionAlarmDatabase database = (BOrionAlarmDatabase)service.getAlarmDb();
    database.recalculateAlarmClassStatistics();

  }

  /**
   * The upgrade framework matches these versions against the database's current schema version.
   */
  private static final BSchemaVersion FROM_VERSION = BSchemaVersion.make("1.0");
  private static final BSchemaVersion TO_VERSION = BSchemaVersion.make("1.1");

}
