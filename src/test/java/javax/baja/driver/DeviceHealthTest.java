/*
 * The nested types make a small driver. The network runs posted work inline and counts it, the
 * device answers pings from its reachable flag, and the point logs each upload or download that
 * reaches it. The first test checks health, status and the load tree without any space. The second
 * puts the network next to an alarm service in a started space and reads the stored records
 * through alarmsOf.
 */
package javax.baja.driver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tridium.sys.TestHome;

import java.util.ArrayList;
import java.util.List;

import javax.baja.alarm.AlarmDbConnection;
import javax.baja.alarm.BAlarmClass;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmService;
import javax.baja.alarm.BSourceState;
import javax.baja.driver.loadable.BDownloadParameters;
import javax.baja.driver.loadable.BILoadable;
import javax.baja.driver.loadable.BLoadableDevice;
import javax.baja.driver.loadable.BLoadableNetwork;
import javax.baja.driver.loadable.BUploadParameters;
import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdList;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Cursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BUuid;
import javax.baja.util.IFuture;

import org.junit.jupiter.api.Test;

/**
 * Pings update a device's health and status, and a failed one raises
 * an alarm in the alarm service until the next good one; upload and
 * download go through the network's postAsync down the loadable
 * children.
 */
public class DeviceHealthTest
{
  public static class BTestNetwork
    extends BLoadableNetwork
  {
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BTestNetwork.class);
    public Type getDeviceType() { return BTestDevice.TYPE; }
    /**
     * Runs the task on the calling thread, so the effects of a ping or load call are visible as
     * soon as it returns; each post is counted.
     */
    public IFuture postAsync(Runnable r) { posted++; r.run(); return null; }
    int posted;
  }

  public static class BTestDevice
    extends BLoadableDevice
  {
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BTestDevice.class);
    public Type getNetworkType() { return BTestNetwork.TYPE; }
    /**
     * pingOk and pingFail update health and status. The text given to pingFail becomes both the
     * last fail cause and the alarm's message text.
     */
    public void doPing() { if (reachable) pingOk(); else pingFail("no answer"); }
    boolean reachable = true;
  }

  public static class BTestPoint
    extends BComponent
    implements BILoadable
  {
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BTestPoint.class);
    public void upload(BUploadParameters p) {}
    public void download(BDownloadParameters p) {}
    /**
     * Only these do-methods log, while upload and download above are empty, so the log shows
     * exactly which do-calls the load tree made.
     */
    public void doUpload(BUploadParameters p, Context cx) { log.add("up"); }
    public void doDownload(BDownloadParameters p, Context cx) { log.add("down"); }
    final List<String> log = new ArrayList<>();
  }

  @Test
  public void pingUpdatesHealthAndLoadRunsDownTheTree() throws Exception
  {
    TestHome.boot();
    BTestNetwork net = new BTestNetwork();
    BTestDevice dev = new BTestDevice();
    BTestPoint point = new BTestPoint();
    net.add("dev", dev);
    dev.add("point", point);

    long before = System.currentTimeMillis();
    dev.ping();
    // A ping goes through the network's postAsync exactly once.
    assertEquals(1, net.posted);
    assertFalse(dev.getHealth().getDown());
    // The last-ok time falls on a whole minute and is no earlier than one minute before the ping.
    assertEquals(0, dev.getHealth().getLastOkTime().getMillis() % 60000L);
    assertTrue(dev.getHealth().getLastOkTime().getMillis() > before - 60000L);
    assertTrue(dev.getStatus().isOk());

    dev.reachable = false;
    dev.ping();
    assertTrue(dev.getHealth().getDown());
    // A failed ping sets both down and alarm, on the health and on the status alike, and inFailure
    // turns true.
    assertTrue(dev.getHealth().getAlarm());
    assertEquals("no answer", dev.getHealth().getLastFailCause());
    assertTrue(dev.getStatus().isDown());
    assertTrue(dev.getStatus().isAlarm());
    assertTrue(dev.getHealth().inFailure());

    Thread.sleep(5);
    dev.reachable = true;
    dev.ping();
    assertFalse(dev.getHealth().getDown());
    assertFalse(dev.getHealth().getAlarm());
    // A good ping clears down and alarm and leaves the last-ok time later than the last-fail time.
    assertTrue(dev.getHealth().getLastOkTime().isAfter(dev.getHealth().getLastFailTime()));
    assertFalse(dev.getHealth().inFailure());
    assertTrue(dev.getStatus().isOk());

    // Upload with true reaches the point through the device. Download with false on the network
    // leaves the log unchanged, while the device's own download with true reaches the point.
    net.upload(new BUploadParameters(true));
    assertEquals(List.of("up"), point.log);
    net.download(new BDownloadParameters(false));
    assertEquals(List.of("up"), point.log);
    dev.download(new BDownloadParameters(true));
    assertEquals(List.of("up", "down"), point.log);
  }

  @Test
  public void failedPingRaisesAlarmThatReturnsToNormalAndIsAcked() throws Exception
  {
    TestHome.bootWithStationHome();
    BComponent root = new BComponent();
    BAlarmService service = new BAlarmService();
    service.add("network", new BAlarmClass());
    BTestNetwork net = new BTestNetwork();
    BTestDevice bad = new BTestDevice();
    // Only the bad device is given the network alarm class, which the later assert finds on its
    // record.
    bad.getAlarmSourceInfo().setAlarmClass("network");
    net.add("bad", bad);
    net.add("good", new BTestDevice());
    root.add("alarm", service);
    root.add("net", net);
    new BComponentSpace("ping", "ping", BOrd.make("local:")).setRootComponent(root);
    root.start();
    try
    {
      bad.reachable = false;
      // Every device is pinged once and then the bad one again, so two failed pings must still
      // leave a single record.
      for (BDevice d : net.getDevices()) d.ping();
      bad.ping();
      List<BAlarmRecord> alarms = alarmsOf(service, bad);
      assertEquals(1, alarms.size());
      // The good device's pings were answered, so it has no record.
      assertEquals(0, alarmsOf(service, (BDevice)net.get("good")).size());
      BAlarmRecord alarm = alarms.get(0);
      assertEquals(BSourceState.offnormal, alarm.getSourceState());
      assertEquals("network", alarm.getAlarmClass());
      assertEquals("no answer", alarm.getAlarmData().gets("msgText", null));
      assertTrue(alarm.isOpen());

      bad.reachable = true;
      // A good ping returns the record to normal but leaves it open until it is acknowledged.
      bad.ping();
      alarm = alarmsOf(service, bad).get(0);
      assertTrue(alarm.isNormal());
      assertTrue(alarm.isOpen());

      // The user is set on the record before ackAlarm so that it is stored along with the
      // acknowledgement.
      alarm.setUser("admin");
      assertEquals(BBoolean.TRUE, bad.ackAlarm(alarm));
      alarm = alarmsOf(service, bad).get(0);
      assertEquals("admin", alarm.getUser());
      assertFalse(alarm.isOpen());
      // A record with a fresh uuid matches nothing stored, so the ack answers false.
      assertEquals(BBoolean.FALSE, bad.ackAlarm(new BAlarmRecord(BUuid.make())));
    }
    finally
    {
      root.stop();
      root.remove("alarm");
    }
  }

  /**
   * Scans every stored record and keeps those whose source equals an ord list holding only the
   * device's absolute ord.
   */
  private static List<BAlarmRecord> alarmsOf(BAlarmService service, BDevice device)
  {
    List<BAlarmRecord> list = new ArrayList<>();
    try (AlarmDbConnection conn = service.getAlarmDb().getDbConnection(null))
    {
      Cursor<BAlarmRecord> c = conn.scan();
      while (c.next())
        if (c.get().getSource().equals(BOrdList.make(device.getAbsoluteOrd()))) list.add(c.get());
    }
    return list;
  }
}
