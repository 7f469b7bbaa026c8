/*
 * Holds the settings for converting file alarm database records into the Orion alarm database.
 * When a conversion job is requested, it creates a BFileAlarmConversionJob bound to itself, and
 * that job reads these settings while copying.
 */
package com.tridium.alarmOrion.conversion.file;

import com.tridium.alarmOrion.conversion.BAlarmConversion;
import com.tridium.alarmOrion.conversion.BAlarmConversionJob;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BFileAlarmConversion represents the parameters of a file to orion conversion job.
 *
 */
public class BFileAlarmConversion
        extends BAlarmConversion
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFileAlarmConversion.class);
  
  @Override
  protected BAlarmConversionJob getAlarmConversionJob()
  {
    return new BFileAlarmConversionJob(this);
  }
}
