package com.tridium.alarmOrion.transactions;

import javax.baja.alarmOrion.BOrionAlarmService;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.Sys;

/**
 * A wrapper used to add the capability of queuing transactions.
 */
public abstract class AlarmRecordTransaction implements Runnable
{

  @Override
  public final void run()
  {
    // Time the execution of each transaction.
    BAbsTime start = BAbsTime.now();

    doRun();

    // Report to the transaction statistics component, if one is present.
    BOrionAlarmService service = (BOrionAlarmService)Sys.getService(BOrionAlarmService.TYPE);
    Object[] stats = service.getChildren(BOrionAlarmTransactionStatistics.class);

    if(stats.length > 0)
    {
      BRelTime processTime = start.delta(BAbsTime.now()).abs();
      BOrionAlarmTransactionStatistics stat = (BOrionAlarmTransactionStatistics)stats[0];
      BComponent data = new BComponent();
      data.add("className", BString.make(getClass().getSimpleName()));
      data.add("processTime", processTime);
      stat.transactionProcessed(data);
    }
  }

  public abstract void doRun();
}
