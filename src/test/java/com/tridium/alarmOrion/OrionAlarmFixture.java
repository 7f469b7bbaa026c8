/*
 * Builds a test station around an orion alarm service whose database URL points at an H2 in-memory
 * database named by the caller. The alarm classes and a transaction statistics component are added
 * under the service, and a job service is added beside it in the root. The fixture is closed after
 * each test to stop the station. Because the database outlives the fixture, a later fixture of the
 * same name sees the earlier data.
 */
package com.tridium.alarmOrion;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import com.tridium.alarmOrion.transactions.BOrionAlarmTransactionStatistics;
import com.tridium.sys.TestHome;

import javax.baja.alarm.BAckState;
import javax.baja.alarm.BAlarmClass;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BSourceState;
import javax.baja.alarmOrion.BOrionAlarmService;
import javax.baja.job.BJobService;
import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdList;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.util.BUuid;
import javax.baja.util.Queue;

/**
 * A station with an orion alarm service on an H2 in-memory database,
 * its alarm classes, transaction statistics and a job service.
 */
class OrionAlarmFixture
  implements AutoCloseable
{
  OrionAlarmFixture(String db, String... alarmClasses)
    throws Exception
  {
    TestHome.bootWithStationHome();
    // DB_CLOSE_DELAY=-1 keeps the in-memory database alive until the JVM exits, even after every
    // connection closes. Each test uses its own name, so data does not leak between tests.
    url = "jdbc:h2:mem:" + db + ";DB_CLOSE_DELAY=-1";
    root = new BComponent();
    service = new BOrionAlarmService();
    // The URL is set before the station starts, so the service opens this database.
    service.getAlarmDbConfig().getRdbms().setUrl(url);
    for (String c : alarmClasses)
      service.add(c, new BAlarmClass());
    stats = new BOrionAlarmTransactionStatistics();
    service.add("stats", stats);
    root.add("alarm", service);
    root.add("jobs", new BJobService());
    // Setting the root into a component space mounts the tree, and start then starts every
    // component in it.
    new BComponentSpace(db, db, BOrd.make("local:")).setRootComponent(root);
    root.start();
  }

  /**
   * Wait until the worker has run every transaction queued so far.
   */
  void flush()
    throws InterruptedException
  {
    CountDownLatch done = new CountDownLatch(1);
    ((Queue)service.fw(601)).enqueue((Runnable)done::countDown);
    // If the latch is not counted down within 20 seconds, the test fails instead of hanging.
    assertTrue(done.await(20, TimeUnit.SECONDS), "alarm transactions not run");
  }

  Connection jdbc()
    throws Exception
  {
    // Each call opens a new connection, which the caller must close.
    return DriverManager.getConnection(url);
  }

  /**
   * The record is new and unacked, needs an acknowledgement, has priority 20 and is stamped with
   * the current time. Its sources are kept in the order given.
   */
  static BAlarmRecord offnormal(String alarmClass, BFacets data, BOrd... sources)
  {
    BAlarmRecord r = new BAlarmRecord(BUuid.make());
    BAbsTime now = BAbsTime.now();
    r.setTimestamp(now);
    r.setLastUpdate(now);
    r.setSource(BOrdList.make(sources));
    r.setAlarmClass(alarmClass);
    r.setSourceState(BSourceState.offnormal);
    r.setAlarmTransition(BSourceState.offnormal);
    r.setAckState(BAckState.unacked);
    r.setAckRequired(true);
    r.setPriority(20);
    r.setAlarmData(data);
    return r;
  }

  public void close()
  {
    // The station is stopped before its components are removed. The in-memory database is left in
    // place for a later fixture.
    root.stop();
    root.remove("alarm");
    root.remove("jobs");
  }

  final String url;
  final BComponent root;
  final BOrionAlarmService service;
  final BOrionAlarmTransactionStatistics stats;
}
