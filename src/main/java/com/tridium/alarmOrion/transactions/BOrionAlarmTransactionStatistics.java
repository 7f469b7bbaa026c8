/*
 * Collects diagnostic statistics for the alarm service's transaction queue. Transactions report
 * through two hidden actions: transactionEnqueued bumps a counter, and transactionProcessed
 * receives a component carrying className and processTime. From those it keeps per-class count,
 * total and average slots, which are added the first time each class reports. A ticket scheduled
 * in started invokes update every ten seconds. Update turns the two counters into per-minute
 * rates, keeps the peak of each, reads the queue size and the record count, and zeroes the
 * counters for the next interval.
 */
package com.tridium.alarmOrion.transactions;

import javax.baja.alarm.AlarmDbConnection;
import javax.baja.alarmOrion.BOrionAlarmService;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BInteger;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Clock;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;
import javax.baja.util.Queue;

/**
 * BOrionAlarmTransactionStatistics provides a diagnostic tool for monitoring
 * the transactions queues of the BOrionAlarmService.
 */
public class BOrionAlarmTransactionStatistics
  extends BComponent
{
  private static final BIcon icon = BIcon.make(BIcon.std("charts/line.png"),
                                               BIcon.std("badges/alarm.png"));
  /**
   * A single flag set shared by every statistic property and by the per-class slots added at run
   * time.
   */
  private static final int FLAGS = 11;

  public int getQueueSize() { return getInt(queueSize); }
  public void setQueueSize(int v) { setInt(queueSize, v, null); }
  public static final Property queueSize = newProperty(FLAGS, 0, BFacets.make("precision", BInteger.make(0)));

  public double getProcessRate() { return getDouble(processRate); }
  public void setProcessRate(double v) { setDouble(processRate, v, null); }
  public static final Property processRate = newProperty(FLAGS, 0, BFacets.make("units", BUnit.getUnit("per minute"),
                                                                                 "precision", BInteger.make(0)));

  public double getPeekProcessRate() { return getDouble(peekProcessRate); }
  public void setPeekProcessRate(double v) { setDouble(peekProcessRate, v, null); }
  public static final Property peekProcessRate = newProperty(FLAGS, 0, BFacets.make("units", BUnit.getUnit("per minute"),
                                                                                     "precision", BInteger.make(0)));

  public double getEnqueueRate() { return getDouble(enqueueRate); }
  public void setEnqueueRate(double v) { setDouble(enqueueRate, v, null); }
  public static final Property enqueueRate = newProperty(FLAGS, 0, BFacets.make("units", BUnit.getUnit("per minute"),
                                                                                 "precision", BInteger.make(0)));

  public double getPeekEnqueueRate() { return getDouble(peekEnqueueRate); }
  public void setPeekEnqueueRate(double v) { setDouble(peekEnqueueRate, v, null); }
  public static final Property peekEnqueueRate = newProperty(FLAGS, 0, BFacets.make("units", BUnit.getUnit("per minute"),
                                                                                     "precision", BInteger.make(0)));

  public int getAlarmCount() { return getInt(alarmCount); }
  public void setAlarmCount(int v) { setInt(alarmCount, v, null); }
  public static final Property alarmCount = newProperty(FLAGS, 0, BFacets.make("precision", BInteger.make(0)));

  public void update() { invoke(update, null, null); }
  public static final Action update = newAction(Flags.HIDDEN, null);
  public void doUpdate()
  {
    BOrionAlarmService service = (BOrionAlarmService)Sys.getService(BOrionAlarmService.TYPE);
    setQueueSize(((Queue)service.fw(601)).size());
    // The connection is opened only to read the record count and is closed again by
    // try-with-resources.
    try (AlarmDbConnection conn = service.getAlarmDb().getDbConnection(null))
    {
      setAlarmCount(conn.getRecordCount());
    }

    // The counts cover one update interval and are scaled to a minute. With the ten-second rate,
    // 60/10 gives 6, so 25 transactions processed in an interval become 150 per minute.
    setProcessRate(processedCount * (60 / updateRate.getSeconds()));
    // The peak keeps the largest rate seen so far. Reset does not lower it, because reset removes
    // only dynamic properties.
    setPeekProcessRate(Math.max(getPeekProcessRate(), getProcessRate()));
    processedCount = 0;

    setEnqueueRate(enqueuedCount * (60 / updateRate.getSeconds()));
    setPeekEnqueueRate(Math.max(getPeekEnqueueRate(), getEnqueueRate()));
    enqueuedCount = 0;
  }

  public void transactionEnqueued() { invoke(transactionEnqueued, null, null); }
  public static final Action transactionEnqueued = newAction(Flags.HIDDEN, null);
  public void doTransactionEnqueued()
  {
    enqueuedCount++;
  }

  public void transactionProcessed(BComponent data) { invoke(transactionProcessed, data, null); }
  public static final Action transactionProcessed = newAction(Flags.HIDDEN, new BComponent(), null);
  public void doTransactionProcessed(BComponent data)
  {
    String className = ((BString)data.get("className")).toString();
    long processTime = ((BRelTime)data.get("processTime")).getMillis();

    // The slot names come from the transaction's simple class name. For example, AppendAlarmRecord
    // reports into AppendAlarmRecordCount, AppendAlarmRecordAvg and AppendAlarmRecordTotal.
    String countSlot = className + "Count";
    String avgSlot = className + "Avg";
    String totalSlot = className + "Total";

    processedCount++;

    // Per transaction class statistics
    BDouble count = (BDouble)get(countSlot);
    // The first report from a class adds its slot holding the default value, and the arithmetic
    // below starts from that value.
    if (count == null)
    {
      add(countSlot,
          count = BDouble.DEFAULT,
          FLAGS,
          BFacets.make("precision", BInteger.make(0)),
          null);
    }
    BRelTime avg = (BRelTime)get(avgSlot);
    if (avg == null)
    {
      add(avgSlot,
          avg = BRelTime.DEFAULT,
          FLAGS,
          BFacets.make("showMilliseconds", true),
          null);
    }
    BRelTime total = (BRelTime)get(totalSlot);
    if (total == null)
    {
      add(totalSlot,
          total = BRelTime.DEFAULT,
          FLAGS,
          BFacets.make("showMilliseconds", true),
          null);
    }

    count = BDouble.make(count.getDouble() + 1);
    total = BRelTime.make(total.getMillis() + processTime);
    // The average is the total in milliseconds divided by the count, computed with integer
    // division. For example, with a count of 2 and a total of 30 ms, a 15 ms transaction gives a
    // count of 3, a total of 45 ms and an average of 15 ms.
    avg = BRelTime.make(total.getMillis() / count.getLong());

    set(countSlot, count);
    set(avgSlot, avg);
    set(totalSlot, total);
  }

  public void reset() { invoke(reset, null, null); }
  public static final Action reset = newAction(0, null);
  public void doReset()
  {
    // Only dynamic properties that are flagged transient are removed, and the static statistic
    // properties stay in place.
    Property[] properties = getDynamicPropertiesArray();
    for (int i = 0; i < properties.length; i++)
    {
      // remove the transient dynamic properties
      if (Flags.isTransient(this, properties[i]))
      {
        remove(properties[i]);
      }
    }

    enqueuedCount = 0;
    processedCount = 0;

    // Calling update right away publishes rates computed from the zeroed counters, while the peak
    // values are kept.
    update();
  }

  // +++++++++++++++++++++++++++++++++++++++++++++++++++++
  // Standard class methods
  // +++++++++++++++++++++++++++++++++++++++++++++++++++++
  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BOrionAlarmTransactionStatistics.class);

  public BOrionAlarmTransactionStatistics()
  {
  }

  public void started()
  {
    // The ticket is kept so that stopped can cancel the periodic update.
    ticket = Clock.schedulePeriodically(this, updateRate, update, null);
  }

  public void stopped()
  {
    // The ticket is null if started never ran, and an expired ticket needs no cancelling.
    if ((ticket != null) && !ticket.isExpired())
    {
      ticket.cancel();
    }
  }

  /**
   * Require that this is a child of BOrionAlarmService and is only added to one
   * parent component.
   *
   * @param parent
   * @return true if the parent is a BOrionAlarmService without such a child yet
   */
  @Override
  public boolean isParentLegal(BComponent parent)
  {
    // The type check limits the parent to BOrionAlarmService, and the child count rejects a second
    // instance under the same service.
    return parent.getType().is(BOrionAlarmService.TYPE) &&
      (parent.getChildren(this.getClass()).length == 0);
  }

  /**
   * Overridden to have a custom icon.
   *
   * @return image for label icons
   */
  @Override
  public BIcon getIcon()
  {
    // Allow any custom icon
    BValue dynamic = get("icon");
    // A dynamic slot named icon that holds a BIcon overrides the default chart icon with its alarm
    // badge.
    if (dynamic instanceof BIcon)
    {
      return (BIcon)dynamic;
    }
    return icon;
  }

  /**
   * Per-interval counters, changed only by the action handlers and zeroed by update and reset.
   */
  private int processedCount = 0;
  private int enqueuedCount = 0;

  private Clock.Ticket ticket;
  /**
   * The period of the update ticket, and the divisor used to turn the counters into per-minute
   * rates.
   */
  private static final BRelTime updateRate = BRelTime.makeSeconds(10);
}
