/*
 * Declares how a batch history record is given a local time zone; the records shown use it to
 * shift their stored times.
 */
package com.tridium.batchJob.history;

import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.timezone.BTimeZone;

public interface BIBatchHistoryRecord extends BInterface
{
  public static final Type TYPE = Sys.loadType(BIBatchHistoryRecord.class);
  
  void setLocalTimeZone(BTimeZone zone);
}
