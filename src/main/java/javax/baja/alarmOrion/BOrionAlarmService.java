package javax.baja.alarmOrion;

import com.tridium.alarmOrion.transactions.BOrionAlarmTransactionStatistics;
import com.tridium.orion.BLocalOrionDatabase;

import javax.baja.alarm.BAlarmDatabase;
import javax.baja.alarm.BAlarmService;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Queue;
import javax.baja.util.Worker;

/**
 * BOrionAlarmService keeps the station's alarms in a relational
 * database through the object-relational layer.  Writes to the
 * database are transactions run one at a time by the service's
 * worker, in the order queued.
 */
public class BOrionAlarmService
  extends BAlarmService
{
  /** The database the alarms are kept in. */
  public static final Property alarmDbConfig = newProperty(0, new BLocalOrionDatabase(), null);

  public BLocalOrionDatabase getAlarmDbConfig() { return (BLocalOrionDatabase)get(alarmDbConfig); }
  public void setAlarmDbConfig(BLocalOrionDatabase v) { set(alarmDbConfig, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOrionAlarmService.class);

  protected BAlarmDatabase makeAlarmDb()
  {
    return new BOrionAlarmDatabase(this);
  }

  public void serviceStarted()
    throws Exception
  {
    super.serviceStarted();
    worker.start("OrionAlarmService");
  }

  public void serviceStopped()
    throws Exception
  {
    worker.stop();
    super.serviceStopped();
  }

  /**
   * Queue a transaction for the worker; the transaction statistics
   * child, if any, counts it.
   */
  public void enqueue(Runnable transaction)
  {
    queue.enqueue(transaction);
    BOrionAlarmTransactionStatistics[] stats = getChildren(BOrionAlarmTransactionStatistics.class);
    if (stats.length > 0) stats[0].transactionEnqueued();
  }

  /**
   * 601: the queue of transactions.
   */
  public Object fw(int x, Object a, Object b, Object c, Object d)
  {
    if (x == 601) return queue;
    return super.fw(x, a, b, c, d);
  }

  private final Queue queue = new Queue();
  private final Worker worker = new Worker(queue);
}
