/*
 * Builds a started component tree with a supervisor schedule "sup" and a device whose schedule
 * extension holds an export descriptor, a subordinate schedule with an import extension, and a
 * plain schedule. Two test subclasses replace the real transfer. BSendingExport keeps the
 * exportable schedule it would send, and BTakingImportExt copies the supervisor's value into the
 * schedule that holds it. The test first drives the export and import menu agents, then the export
 * and import managers over the same schedule extension, running every UI call through onEdt. The
 * static fields are set in mount, read by the test and stopped in unmount.
 */
package com.tridium.ui;

import static com.tridium.ui.UiTestSupport.onEdt;
import static com.tridium.ui.UiTestSupport.screenshot;
import static com.tridium.ui.UiTestSupport.shown;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.baja.driver.schedule.BScheduleDeviceExt;
import javax.baja.driver.schedule.BScheduleExport;
import javax.baja.driver.schedule.BScheduleImportExt;
import javax.baja.driver.schedule.ScheduleExportTest.BTestDevice;
import javax.baja.driver.schedule.ScheduleExportTest.BTestNetwork;
import javax.baja.driver.schedule.ScheduleExportTest.BTestSchedule;
import javax.baja.driver.schedule.ScheduleExportTest.BTestScheduleExt;
import javax.baja.driver.ui.schedule.BScheduleExportManager;
import javax.baja.driver.ui.schedule.BScheduleImportManager;
import javax.baja.driver.ui.schedule.ScheduleExportController;
import javax.baja.driver.ui.schedule.ScheduleImportController;
import javax.baja.naming.BOrd;
import javax.baja.schedule.BAbstractSchedule;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BFrame;
import javax.baja.ui.BMenu;
import javax.baja.ui.BMenuItem;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.IFuture;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.tridium.driver.ui.schedule.BScheduleExportMenuAgent;
import com.tridium.driver.ui.schedule.BScheduleMenuAgent;

/**
 * The schedule export menu agent exports a schedule through its export
 * descriptor; the import menu agent imports a supervisor's schedule
 * into the subordinate schedule through its import extension.  The
 * export and import managers list them and run the same commands on
 * their selection.
 */
public class ScheduleMenuAgentsTest
{
  /** Keeps the copy it would send to the subordinate. */
  public static class BSendingExport
    extends BScheduleExport
  {
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BSendingExport.class);
    /**
     * Execution does nothing here; the observable work happens in postExecute.
     */
    public void doExecute() {}
    /**
     * Records the copy and marks success before returning null, so the assertions right after an
     * invoke already see the sent schedule.
     */
    protected IFuture postExecute(Action a, BValue arg, Context cx)
    {
      sent = getExportableSchedule();
      executeOk();
      return null;
    }
    /**
     * Package-private so the test can read the last exported copy; each export replaces it.
     */
    BAbstractSchedule sent;
  }

  /** Takes the supervisor's schedule into the schedule it is in. */
  public static class BTakingImportExt
    extends BScheduleImportExt
  {
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BTakingImportExt.class);
    public void doExecute() {}
    protected IFuture postExecute(Action a, BValue arg, Context cx)
    {
      // Assumes a layout where the extension sits in a schedule whose parent is the device's
      // schedule extension, as mount arranges for "sub".
      BComponent sch = (BComponent)getParent();
      BScheduleDeviceExt devExt = (BScheduleDeviceExt)sch.getParent();
      try
      {
        // Asks the device extension for the supervisor's schedule and stores a new copy of its
        // value slot, so sub does not share the value instance.
        BAbstractSchedule copy = devExt.processImport(getSupervisorId(), BAbsTime.NULL);
        sch.set("value", copy.get("value").newCopy());
        executeOk();
      }
      catch (Exception e)
      {
        // A failed import is reported through executeFail rather than thrown to the caller.
        executeFail(e);
      }
      return null;
    }
  }

  @BeforeAll
  public static void mount() throws Exception
  {
    UiTestSupport.boot();
    root = new BComponent();
    sup = new BTestSchedule();
    root.add("sup", sup);
    BTestNetwork net = new BTestNetwork();
    root.add("net", net);
    BTestDevice dev = new BTestDevice();
    net.add("dev", dev);
    schedules = new BTestScheduleExt();
    dev.add("schedules", schedules);
    export = new BSendingExport();
    // "slot:/sup" resolves against the root once the component space is mounted below.
    export.setSupervisorId("slot:/sup");
    schedules.add("supExport", export);
    sub = new BTestSchedule();
    BTakingImportExt ext = new BTakingImportExt();
    ext.setSupervisorId("slot:/sup");
    sub.add("ext", ext);
    schedules.add("sub", sub);
    // A schedule without an import extension, used to check that the import agent offers nothing
    // for it.
    schedules.add("plain", new BTestSchedule());
    // The space is given its root before start, so the slot ords resolve within it.
    new BComponentSpace("schedAgents", "schedAgents", BOrd.make("local:")).setRootComponent(root);
    root.start();
  }

  @AfterAll
  public static void unmount()
  {
    root.stop();
  }

  /**
   * Returns the first menu item whose command has the given label, or null if none matches.
   */
  private static BMenuItem item(BMenu menu, String label)
  {
    for (BMenuItem i : menu.getMenuItems())
      if (i.getCommand() != null && label.equals(i.getCommand().getLabel())) return i;
    return null;
  }

  @Test
  public void menuAgentsExportAndImportSchedules() throws Exception
  {
    BScheduleExportManager exports = new BScheduleExportManager();
    BScheduleImportManager imports = new BScheduleImportManager();
    BFrame frame = onEdt(() ->
    {
      // Both managers load the same schedule extension before the frame opens.
      exports.loadValue(schedules);
      imports.loadValue(schedules);
      BGridPane grid = new BGridPane(1);
      grid.add(null, exports);
      grid.add(null, imports);
      BFrame f = new BFrame("Schedules", grid);
      f.setScreenBounds(40, 40, 1100, 300);
      f.open();
      return f;
    });
    try
    {
      shown(frame);
      // export: the agent's Export entry sends a copy of the supervisor
      sup.set("value", BString.make("weekdays 8-17"));
      BMenu exportMenu = onEdt(() -> BScheduleExportMenuAgent.INSTANCE.makeMenu(frame, export, null));
      BMenuItem exportItem = item(exportMenu, "Export");
      assertNotNull(exportItem);
      onEdt(() -> exportItem.getCommand().invoke());
      assertEquals("weekdays 8-17", export.sent.get("value").toString());
      // The exported copy also carries the supervisor's last-modified time.
      assertEquals(sup.getLastModified(), export.sent.getLastModified());
      // the import agent offers Import only on a schedule with an import extension
      assertTrue(onEdt(() -> BScheduleMenuAgent.INSTANCE.makeMenu(frame, schedules.get("plain"), null)).getMenuItems().length == 0);
      assertEquals(0, onEdt(() -> BScheduleMenuAgent.INSTANCE.makeMenu(frame, export, null)).getMenuItems().length);

      // import: the agent's Import entry takes the supervisor's schedule in
      BMenu importMenu = onEdt(() -> BScheduleMenuAgent.INSTANCE.makeMenu(frame, sub, null));
      BMenuItem importItem = item(importMenu, "Import");
      assertNotNull(importItem);
      onEdt(() -> importItem.getCommand().invoke());
      assertEquals("weekdays 8-17", sub.get("value").toString());

      // the managers list the exports and the schedules with an import extension
      assertEquals(1, exports.getModel().getRowCount());
      assertEquals(1, imports.getModel().getRowCount());
      assertEquals(sub, imports.getModel().getRow(0));
      ScheduleExportController ec = (ScheduleExportController)exports.getController();
      ScheduleImportController ic = (ScheduleImportController)imports.getController();
      // The export command stays disabled until a row is selected.
      assertFalse(ec.export.isEnabled());
      onEdt(() -> { exports.getModel().getTable().select(0); imports.getModel().getTable().select(0); return null; });
      assertTrue(ec.export.isEnabled());
      // Pauses a few milliseconds so the second change does not fall in the same millisecond as
      // the first.
      Thread.sleep(5);
      sup.set("value", BString.make("weekdays 7-18"));
      // The managers' commands act on the selected rows and must pick up the new supervisor value.
      onEdt(() -> ec.export.invoke());
      assertEquals("weekdays 7-18", export.sent.get("value").toString());
      onEdt(() -> ic.importCommand.invoke());
      assertEquals("weekdays 7-18", sub.get("value").toString());

      // Opens the export menu over the export manager only long enough to take the screenshot.
      onEdt(() -> { exportMenu.open(exports, 20, 20); return null; });
      screenshot(frame, "schedule-menu-agents");
      onEdt(() -> { exportMenu.close(); return null; });
    }
    finally
    {
      onEdt(() -> { frame.close(); return null; });
    }
  }

  static BComponent root;
  static BTestSchedule sup;
  static BTestSchedule sub;
  static BTestScheduleExt schedules;
  static BSendingExport export;
}
