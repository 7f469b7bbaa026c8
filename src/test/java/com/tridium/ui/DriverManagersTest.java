/*
 * Checks that the device, point and history import managers build their row models from a fixed
 * tree mounted once in mount. The tree holds a test network with two devices, and one device has a
 * point extension with a proxy point and a plain point. It also holds a file network whose device
 * has one delimited file import with history overrides. Cells are read through the model's columns
 * by header name. A separate test checks slot names on a type that is never instantiated.
 */
package com.tridium.ui;

import static com.tridium.ui.UiTestSupport.onEdt;
import static com.tridium.ui.UiTestSupport.screenshot;
import static com.tridium.ui.UiTestSupport.shown;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.baja.control.BControlPoint;
import javax.baja.driver.point.BPointDeviceExt;
import javax.baja.driver.point.BProxyExt;
import javax.baja.driver.point.conv.BLinearConversion;
import javax.baja.driver.schedule.ScheduleExportTest.BTestDevice;
import javax.baja.driver.schedule.ScheduleExportTest.BTestNetwork;
import javax.baja.driver.ui.device.BDeviceManager;
import javax.baja.driver.ui.history.BHistoryImportManager;
import javax.baja.driver.ui.point.BPointManager;
import javax.baja.history.BCapacity;
import javax.baja.history.BFullPolicy;
import javax.baja.history.BHistoryId;
import javax.baja.naming.BOrd;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BFrame;
import javax.baja.ui.pane.BGridPane;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrModel;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.tridium.driver.file.BFileDevice;
import com.tridium.driver.file.BFileNetwork;
import com.tridium.driver.file.history.BDelimitedFileImport;

/**
 * The device, point and history import managers list their rows from
 * a network and its devices.
 */
public class DriverManagersTest
{
  /**
   * Minimal concrete subclasses, each registered with its own Type, so the tree can be built from
   * driver base types.
   */
  public static class BTestPoint
    extends BControlPoint
  {
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BTestPoint.class);
  }

  public static class BTestProxyExt
    extends BProxyExt
  {
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BTestProxyExt.class);
  }

  public static class BTestPointDeviceExt
    extends BPointDeviceExt
  {
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BTestPointDeviceExt.class);
  }

  /** A type of which no instance is made. */
  public abstract static class BUnmadeDescriptor
    extends BComponent
  {
    /**
     * Read by the test only through this static field; no instance of the type is made.
     */
    public static final javax.baja.sys.Property lastRun = newProperty(0, "", null);
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BUnmadeDescriptor.class);
  }

  @Test
  public void staticSlotsKnowTheirNamesBeforeAnyInstance()
  {
    // manager columns name their headers from static slots of abstract descriptor types
    assertEquals("lastRun", BUnmadeDescriptor.lastRun.getName());
    // The column is expected to give the header Last Run from the slot name lastRun with no
    // instance existing.
    assertEquals("Last Run", new MgrColumn.Prop(BUnmadeDescriptor.lastRun).getDisplayName());
  }

  @BeforeAll
  public static void mount() throws Exception
  {
    UiTestSupport.boot();
    root = new BComponent();
    net = new BTestNetwork();
    root.add("net", net);
    BTestDevice ahu = new BTestDevice();
    net.add("ahu", ahu);
    // Two devices, ahu first and vav second, which the device manager is expected to list in that
    // order.
    net.add("vav", new BTestDevice());
    points = new BTestPointDeviceExt();
    ahu.add("points", points);
    BTestPoint temp = new BTestPoint();
    BTestProxyExt ext = new BTestProxyExt();
    // Scale 2 and offset 1; the point manager's conversion cell is expected to contain 2.
    ext.setConversion(BLinearConversion.make(2, 1));
    temp.add("proxyExt", ext);
    points.add("supplyTemp", temp);
    // A point without a proxy extension, which the point manager is expected to leave out, giving
    // one row.
    points.add("notAProxy", new BTestPoint());
    fileNet = new BFileNetwork();
    root.add("files", fileNet);
    fileDev = new BFileDevice();
    fileNet.add("meters", fileDev);
    BDelimitedFileImport imp = new BDelimitedFileImport();
    // Shown by the import manager as /meters/kw.
    imp.setHistoryId(BHistoryId.make("meters", "kw"));
    // The overrides named capacity and fullPolicy fill the Capacity and Full Policy columns.
    imp.getConfigOverrides().add("capacity", BCapacity.UNLIMITED);
    imp.getConfigOverrides().add("fullPolicy", BFullPolicy.roll);
    fileDev.getHistories().add("kw", imp);
    new BComponentSpace("drvMgr", "drvMgr", BOrd.make("local:")).setRootComponent(root);
    root.start();
  }

  @AfterAll
  public static void unmount()
  {
    root.stop();
  }

  /**
   * Uses the first column whose display name equals the header and formats that row through it; an
   * unknown header fails the test with an AssertionError naming it.
   */
  private static String cell(MgrModel m, int row, String column)
  {
    MgrColumn[] cols = m.getColumns();
    for (int i = 0; i < cols.length; ++i)
      if (cols[i].getDisplayName().equals(column)) return cols[i].toDisplayString(m.getRow(row));
    throw new AssertionError("no column " + column);
  }

  @Test
  public void managersListTheirRows() throws Exception
  {
    BDeviceManager devices = new BDeviceManager();
    BPointManager pointMgr = new BPointManager();
    BHistoryImportManager imports = new BHistoryImportManager();
    BFrame frame = onEdt(() ->
    {
      // Each manager is loaded with a parent: the network for devices, the point extension for
      // points, the histories folder for imports.
      devices.loadValue(net);
      pointMgr.loadValue(points);
      imports.loadValue(fileDev.getHistories());
      BGridPane grid = new BGridPane(1);
      grid.add(null, devices);
      grid.add(null, pointMgr);
      grid.add(null, imports);
      BFrame f = new BFrame("Driver managers", grid);
      f.setScreenBounds(40, 40, 1100, 500);
      f.open();
      return f;
    });
    try
    {
      shown(frame);
      // devices of the network, of its device type
      MgrModel dm = devices.getModel();
      assertEquals(2, dm.getRowCount());
      assertEquals("ahu", cell(dm, 0, "Name"));
      assertEquals("vav", cell(dm, 1, "Name"));
      assertEquals(BTestDevice.TYPE.getDisplayName(null), cell(dm, 0, "Type"));
      // The first type the device manager offers for new rows is the test device type.
      assertEquals(BTestDevice.TYPE, dm.getNewTypes()[0].getType());

      // points carrying a proxy extension, with its conversion
      MgrModel pm = pointMgr.getModel();
      assertEquals(1, pm.getRowCount());
      assertEquals("supplyTemp", cell(pm, 0, "Name"));
      // The conversion column is found by the conversion slot's default display name.
      assertTrue(cell(pm, 0, BProxyExt.conversion.getDefaultDisplayName(null)).contains("2"));

      // history imports of the device, with the capacity and full policy overrides
      MgrModel im = imports.getModel();
      assertEquals(1, im.getRowCount());
      assertEquals("kw", cell(im, 0, "Name"));
      assertEquals("/meters/kw", cell(im, 0, BDelimitedFileImport.historyId.getDefaultDisplayName(null)));
      assertEquals("unlimited", cell(im, 0, "Capacity"));
      assertEquals(BFullPolicy.roll.toString(null), cell(im, 0, "Full Policy"));
      screenshot(frame, "driver-managers");
    }
    finally
    {
      onEdt(() -> { frame.close(); return null; });
    }
  }

  /**
   * Set once in mount and shared by every test.
   */
  static BComponent root;
  static BTestNetwork net;
  static BTestPointDeviceExt points;
  static BFileNetwork fileNet;
  static BFileDevice fileDev;
}
