/*
 * Holds the settings for an RDB to Orion alarm conversion. When a conversion job is requested, it
 * creates a BRdbAlarmConversionJob bound to itself, and that job reads these settings for each
 * row.
 */
package com.tridium.alarmOrion.conversion.rdb;

import com.tridium.alarmOrion.conversion.BAlarmConversion;
import com.tridium.alarmOrion.conversion.BAlarmConversionJob;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BRdbAlarmConversion represents the parameters of a rdb to orion conversion job.
 *
 */
public class BRdbAlarmConversion
        extends BAlarmConversion
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BRdbAlarmConversion.class);

  @Override
  protected BAlarmConversionJob getAlarmConversionJob()
  {
    return new BRdbAlarmConversionJob(this);
  }
}
