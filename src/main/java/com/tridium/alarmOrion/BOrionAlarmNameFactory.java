package com.tridium.alarmOrion;

import com.tridium.orion.BNameFactory;
import com.tridium.orion.BOrionDatabase;
import com.tridium.orion.OrionType;

import javax.baja.agent.BIAgent;
import javax.baja.alarmOrion.BOrionAlarmFacetValue;
import javax.baja.alarmOrion.BOrionAlarmSourceOrder;
import javax.baja.rdb.BRdbms;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

/**
 * BOrionAlarmNameFactory specifies the names of Oracle alarm tables.
 *
 */
public class BOrionAlarmNameFactory extends BNameFactory implements BIAgent {

//region 3 Static

  /**
   * Agent type.
   */
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOrionAlarmNameFactory.class);

//endregion
//region 4 Implementation Methods

  @Override
  public String getTableName(BOrionDatabase oDb, OrionType type)
  {
    BRdbms rdbms = oDb.getRdbms();
    BTypeSpec rdbmsType = rdbms.getType().getTypeSpec();

    // Oracle gets its own names for these tables
    if(rdbmsType.equals(ORACLE))
    {
      if (type.equals(BOrionAlarmSourceOrder.TYPE))
        return "alarmOrion_SourceOrder";
      if (type.equals(BOrionAlarmFacetValue.TYPE))
        return "alarmOrion_FacetValue";

      return super.getTableName(oDb, type);
    }
    else
      return super.getTableName(oDb, type);

  }
//endregion

//region 4.4 Helper Methods

  private static final BTypeSpec ORACLE = BTypeSpec.make("rdbOracle:OracleDatabase");
//endregion
}
