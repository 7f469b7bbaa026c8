/*
 * The first test wires a supervisor schedule holding a holiday reference into a started component
 * space, together with a device whose schedule extension holds a subordinate schedule with an
 * import extension. It then calls processImport, the export's execute and processExport in turn,
 * with versions given by last-modified times. The second test writes a station to the learn config
 * file, starts it through Station.main and reads the learn table from the device's schedule
 * extension. The nested types keep execution local: their doExecute does nothing, and the export
 * counts posted executions instead of running them.
 */
package javax.baja.driver.schedule;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.tridium.sys.TestHome;
import com.tridium.sys.station.Station;

import javax.baja.collection.BITable;
import javax.baja.collection.ColumnList;
import javax.baja.collection.TableCursor;

import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.driver.util.BDescriptorState;
import javax.baja.io.ValueDocEncoder;
import javax.baja.naming.BOrd;
import javax.baja.schedule.BAbstractSchedule;
import javax.baja.schedule.BBooleanSchedule;
import javax.baja.schedule.BNumericSchedule;
import javax.baja.schedule.BScheduleReference;
import javax.baja.schedule.BStringSchedule;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BStation;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.IFuture;

import org.junit.jupiter.api.Test;

/**
 * A supervisor schedule is exported as an inlined copy only when its
 * version changed; the subordinate's import extension takes it in.
 */
public class ScheduleExportTest
{
  public static class BTestSchedule
    extends BAbstractSchedule
  {
    /**
     * A single string property; setting it changes the schedule and so its last-modified time.
     */
    public static final Property value = newProperty(0, "", null);
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BTestSchedule.class);
  }

  public static class BTestNetwork
    extends BDeviceNetwork
  {
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BTestNetwork.class);
    public Type getDeviceType() { return BTestDevice.TYPE; }
  }

  public static class BTestDevice
    extends BDevice
  {
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BTestDevice.class);
    public Type getNetworkType() { return BTestNetwork.TYPE; }
  }

  public static class BTestExport
    extends BScheduleExport
  {
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BTestExport.class);
    public void doExecute() {}
    /**
     * Counts the post instead of queueing the action, so a test can see whether execute chose to
     * send.
     */
    protected IFuture postExecute(Action a, BValue arg, Context cx) { posted++; return null; }
    int posted;
  }

  public static class BTestImportExt
    extends BScheduleImportExt
  {
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BTestImportExt.class);
    public void doExecute() {}
    protected IFuture postExecute(Action a, BValue arg, Context cx) { return null; }
  }

  public static class BTestScheduleExt
    extends BScheduleDeviceExt
  {
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BTestScheduleExt.class);
    /**
     * Makes an export for a supervisor id; the test later finds it in the extension under the name
     * supExport.
     */
    public BScheduleExport makeExport(String id)
    {
      BTestExport e = new BTestExport();
      e.setSupervisorId(id);
      return e;
    }
    public BScheduleImportExt makeImportExt() { return new BTestImportExt(); }
  }

  @Test
  public void exportCopiesChangedSupervisorAndImportTakesItIn() throws Exception
  {
    TestHome.boot();
    BComponent root = new BComponent();
    BTestSchedule sup = new BTestSchedule();
    BTestSchedule holidays = new BTestSchedule();
    BScheduleReference ref = new BScheduleReference();
    ref.setRef(BOrd.make("slot:/holidays"));
    sup.add("holidays", ref);
    BTestNetwork net = new BTestNetwork();
    BTestDevice dev = new BTestDevice();
    BTestScheduleExt schedules = new BTestScheduleExt();
    schedules.set(BScheduleDeviceExt.subscribeWindow, BRelTime.make(0));
    BTestSchedule sub = new BTestSchedule();
    BTestImportExt ext = new BTestImportExt();
    // This id has to match the id later given to processExport, or the export is refused.
    ext.setSupervisorId("slot:/sup");
    sub.add("ext", ext);
    root.add("sup", sup);
    root.add("holidays", holidays);
    root.add("net", net);
    net.add("dev", dev);
    dev.add("schedules", schedules);
    schedules.add("sub", sub);
    new BComponentSpace("schedules", "schedules", BOrd.make("local:")).setRootComponent(root);
    root.start();
    try
    {
      sup.set(BTestSchedule.value, BString.make("weekdays 8-17"));
      holidays.set(BTestSchedule.value, BString.make("christmas"));
      BAbsTime v1 = sup.getLastModified();
      assertTrue(!v1.isNull());

      // Given a null version, processImport returns a copy carrying v1 and creates the export.
      BAbstractSchedule copy = schedules.processImport("slot:/sup", BAbsTime.NULL);
      assertNotNull(copy);
      assertEquals(v1, copy.getLastModified());
      // In the copy, the holiday reference is replaced by the referenced schedule, so its value,
      // christmas, is carried along.
      assertEquals("christmas", copy.get("holidays").asComponent().get("value").toString());
      BTestExport export = (BTestExport)schedules.get("supExport");
      assertEquals(v1, export.getSubordinateVersion());
      // Asking again with v1, the version already held, returns null.
      assertNull(schedules.processImport("slot:/sup", v1));

      // Nothing has changed since v1, so execute posts nothing and the state stays idle.
      export.execute();
      assertEquals(0, export.posted);
      assertSame(BDescriptorState.idle, export.getState());

      // The pause makes the next change's last-modified time differ from v1.
      Thread.sleep(5);
      sup.set(BTestSchedule.value, BString.make("weekdays 7-18"));
      export.execute();
      assertEquals(1, export.posted);
      // The change makes execute post once and moves the state to pending.
      assertSame(BDescriptorState.pending, export.getState());

      BAbstractSchedule changed = schedules.processImport("slot:/sup", v1);
      assertEquals(sup.getLastModified(), changed.getLastModified());
      // processExport applies the copy to the subordinate through the import extension with the
      // matching id and returns the applied version, which is the supervisor's.
      BAbsTime version = schedules.processExport("slot:/sup", changed);
      assertEquals(sup.getLastModified(), version);
      assertEquals("weekdays 7-18", sub.get("value").toString());
      assertEquals(sup.getLastModified(), sub.getLastModified());

      // No import extension carries the id slot:/other, so the export is refused.
      assertThrows(IllegalArgumentException.class, () -> schedules.processExport("slot:/other", changed));
    }
    finally
    {
      root.stop();
    }
  }

  @Test
  public void learnListsTheStationsSchedulesButNotThoseInsideASchedule() throws Exception
  {
    TestHome.boot();
    // Any running station is stopped first, so that Station.main can start one from the learn
    // file.
    Station.stop();
    BStation root = new BStation();
    BComponent plant = new BComponent();
    plant.add("occupancy", new BBooleanSchedule());
    BNumericSchedule setpoint = new BNumericSchedule();
    setpoint.add("inner", new BBooleanSchedule());
    plant.add("setpoint", setpoint);
    root.add("plant", plant);
    root.add("lobbyText", new BStringSchedule());
    BTestNetwork net = new BTestNetwork();
    BTestDevice dev = new BTestDevice();
    dev.add("schedules", new BTestScheduleExt());
    net.add("dev", dev);
    root.add("net", net);
    // The station is encoded into the config file named learn, which Station.main reads when given
    // that name.
    File file = Station.getConfigFile("learn");
    file.getParentFile().mkdirs();
    new ValueDocEncoder(file).encodeDocument(root);
    Station.main(new String[] { "learn" });
    try
    {
      // The extension is read from the started station, not from the unstarted tree built above.
      BScheduleDeviceExt schedules = (BScheduleDeviceExt)Station.station.get("net").asComponent().get("dev").asComponent().get("schedules");
      BITable<?> table = schedules.processLearn();
      ColumnList cols = table.getColumns();
      List<String> rows = new ArrayList<>();
      try (TableCursor<?> c = table.cursor())
      {
        while (c.next())
          rows.add(c.cell(cols.get(0)) + " " + c.cell(cols.get(1)) + " " + c.cell(cols.get(2)));
      }
      // Each row gives name, ord and type. The inner schedule inside setpoint is left out, and
      // plant's schedules come before lobbyText in slot order.
      assertEquals(List.of("occupancy slot:/plant/occupancy schedule:BooleanSchedule",
        "setpoint slot:/plant/setpoint schedule:NumericSchedule",
        "lobbyText slot:/lobbyText schedule:StringSchedule"), rows);
    }
    finally
    {
      Station.stop();
    }
  }
}
