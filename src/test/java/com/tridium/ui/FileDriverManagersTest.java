/*
 * Drives two manager views of the file driver as a user would, against a small station built in
 * mount: a root with a history service and a file network holding two devices. The device manager
 * test reads the table through its columns' display strings, adds a device through an edit and
 * checks the network. The import test adds a delimited import through editors as the new dialog
 * shows them, applies them, then executes the import on a file written into the test home and
 * reads back the history it made. Both tests open their manager in a frame on the EDT and close it
 * in finally.
 */
package com.tridium.ui;

import static com.tridium.ui.UiTestSupport.onEdt;
import static com.tridium.ui.UiTestSupport.screenshot;
import static com.tridium.ui.UiTestSupport.shown;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.baja.history.BCollectionInterval;
import javax.baja.history.BHistoryId;
import javax.baja.history.BHistoryService;
import javax.baja.history.BIHistory;
import javax.baja.naming.BOrd;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BString;
import javax.baja.timezone.BTimeZone;
import javax.baja.ui.BFrame;
import javax.baja.units.BUnit;
import javax.baja.workbench.BWbEditor;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrEdit;
import javax.baja.workbench.mgr.MgrEditRow;
import javax.baja.workbench.mgr.MgrTypeInfo;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.tridium.driver.file.BFileDevice;
import com.tridium.driver.file.BFileNetwork;
import com.tridium.driver.file.enums.BRecordTypeEnum;
import com.tridium.driver.file.history.BDelimitedFileImport;
import com.tridium.driver.file.history.BExcelCsvFileImport;
import com.tridium.driver.file.ui.BDelimitedFileImportManager;
import com.tridium.driver.file.ui.BFileDeviceManager;
import com.tridium.driver.file.ui.BTimeZoneSelectionFE;
import com.tridium.driver.file.ui.BTimestampFormatFE;
import com.tridium.sys.Nre;
import com.tridium.sys.TestHome;

/**
 * The file device manager lists the devices of a file network and adds
 * one; the delimited file import manager adds an import descriptor
 * with its config columns, which then imports its file.
 */
public class FileDriverManagersTest
{
  @BeforeAll
  public static void mount() throws Exception
  {
    // The returned folder is kept in home; the import test writes its data file there.
    home = TestHome.bootWithStationHome();
    UiTestSupport.boot();
    root = new BComponent();
    history = new BHistoryService();
    net = new BFileNetwork();
    // The history service and file network sit side by side under root; the network's devices
    // boiler and meters are read by both tests.
    root.add("history", history);
    root.add("net", net);
    net.add("boiler", new BFileDevice());
    net.add("meters", new BFileDevice());
    // root is put in a component space named fileMgr, under local:, before it is started.
    new BComponentSpace("fileMgr", "fileMgr", BOrd.make("local:")).setRootComponent(root);
    root.start();
  }

  @AfterAll
  public static void unmount()
  {
    // Unregistering the history service keeps it from staying registered for later test classes.
    root.stop();
    Nre.getServiceManager().unregister(history);
  }

  private static String[] cells(MgrColumn[] cols, Object row)
  {
    String[] s = new String[cols.length];
    for (int i = 0; i < cols.length; ++i) s[i] = cols[i].toDisplayString(row);
    return s;
  }

  @Test
  public void fileDeviceManagerListsAndAddsDevices() throws Exception
  {
    BFileDeviceManager mgr = new BFileDeviceManager();
    BFrame frame = onEdt(() -> { mgr.loadValue(net); BFrame f = new BFrame("File devices", mgr); f.setScreenBounds(40, 40, 900, 300); f.open(); return f; });
    try
    {
      shown(frame);
      // Two rows, boiler and meters; the import test adds no device, so this count holds whichever
      // test runs first.
      assertEquals(2, mgr.getModel().getRowCount());
      MgrColumn[] cols = mgr.getModel().getColumns();
      String[] row = cells(cols, mgr.getModel().getRow(0));
      // Row 0 is boiler, the first device added; cells 1 to 3 are its name, its type and the
      // histories text.
      assertEquals("boiler", row[1]);
      assertEquals("File Device", row[2]);
      assertEquals("histories", row[3]);

      // new: the network's device type, one row, named and with a base ord
      MgrTypeInfo[] types = mgr.getModel().getNewTypes();
      assertEquals(1, types.length);
      // A count of 1 makes one edit row whose target is a new BFileDevice not yet in the network.
      MgrEdit edit = onEdt(() -> mgr.getController().doNew(types[0], 1, null));
      MgrEditRow r = edit.getRows()[0];
      assertTrue(r.getTarget() instanceof BFileDevice);
      MgrColumn[] ecols = edit.getColumns();
      for (int i = 0; i < ecols.length; ++i)
      {
        if (ecols[i] instanceof MgrColumn.Name) r.setCell(i, BString.make("chiller"));
        // Columns are matched by kind or display name rather than index, so their order in the
        // manager does not matter.
        if (ecols[i].getDisplayName().equals(BFileDevice.baseOrd.getDefaultDisplayName(null))) r.setCell(i, BOrd.make("file:^chiller"));
      }
      // Commit adds the device to the network as chiller, and the manager's model shows a third
      // row.
      onEdt(() -> { edit.commit(null); return null; });
      BFileDevice chiller = (BFileDevice)net.get("chiller");
      assertEquals(BOrd.make("file:^chiller"), chiller.getBaseOrd());
      assertEquals(3, mgr.getModel().getRowCount());
      screenshot(frame, "file-device-manager");
    }
    finally
    {
      onEdt(() -> { frame.close(); return null; });
    }
  }

  @Test
  public void delimitedImportManagerAddsEditsAndExecutesAnImport() throws Exception
  {
    BFileDevice dev = (BFileDevice)net.get("meters");
    // A header line then two records with day-month-year timestamps; the import's ord
    // file:^meters.txt names this file.
    Files.write(new File(home, "meters.txt").toPath(),
      ("time;value\n01-02-2024 10:00;1.5\n01-02-2024 10:05;2.5\n").getBytes(StandardCharsets.UTF_8));
    BDelimitedFileImportManager mgr = new BDelimitedFileImportManager();
    BFrame frame = onEdt(() -> { mgr.loadValue(dev.getHistories()); BFrame f = new BFrame("Imports", mgr); f.setScreenBounds(40, 40, 1200, 300); f.open(); return f; });
    try
    {
      shown(frame);
      // meters has no import descriptors yet, so the table starts empty.
      assertEquals(0, mgr.getModel().getRowCount());
      MgrTypeInfo[] types = mgr.getModel().getNewTypes();
      assertEquals(MgrTypeInfo.make(BExcelCsvFileImport.TYPE), types[0]);
      assertTrue(java.util.Arrays.asList(types).contains(MgrTypeInfo.make(BDelimitedFileImport.TYPE)));

      // The row's target is the new import, not yet added to the device.
      MgrEdit edit = onEdt(() -> mgr.getController().doNew(MgrTypeInfo.make(BDelimitedFileImport.TYPE), 1, null));
      MgrEditRow r = edit.getRows()[0];
      BDelimitedFileImport imp = (BDelimitedFileImport)r.getTarget();
      // new descriptors take the device's name as history device, and default overrides
      assertEquals("meters", imp.getHistoryId().getDeviceName());
      assertEquals(BTimeZone.getLocal(), imp.getConfigOverrides().get("timeZone"));

      MgrColumn[] cols = edit.getColumns();
      BTimeZone zone = BTimeZone.make(java.time.ZoneId.of("Europe/Paris"));
      BFacets facets = BFacets.make("units", BUnit.getUnit("kilowatt"));
      // the editor of each edited column, as the new dialog shows them
      BWbEditor[] editors = onEdt(() -> edit.makeEditors());
      for (int i = 0; i < cols.length; ++i)
      {
        String n = cols[i].getDisplayName();
        BWbEditor e = editors[i];
        if (n.equals("Interval")) assertEquals(BCollectionInterval.IRREGULAR, r.getCell(i));
        if (n.equals("Value Facets")) e.loadValue(facets);
        if (n.equals("Time Zone"))
        {
          assertTrue(e instanceof BTimeZoneSelectionFE);
          e.loadValue(zone);
        }
        if (cols[i] instanceof MgrColumn.Name) e.loadValue(BString.make("kw"));
        // Device meters and name kw; its string form /meters/kw is the id looked up after execute.
        if (n.equals(BDelimitedFileImport.historyId.getDefaultDisplayName(null))) e.loadValue(BHistoryId.make("meters", "kw"));
        if (n.equals(BDelimitedFileImport.file.getDefaultDisplayName(null))) e.loadValue(BOrd.make("file:^meters.txt"));
        if (n.equals(BDelimitedFileImport.delimiter.getDefaultDisplayName(null))) e.loadValue(BString.make(";"));
        if (n.equals(BDelimitedFileImport.timestampFormat.getDefaultDisplayName(null)))
        {
          assertTrue(e instanceof BTimestampFormatFE);
          // This pattern reads 01-02-2024 10:00 as 1 February 2024 at 10:00.
          e.loadValue(BString.make("dd-MM-yyyy HH:mm"));
        }
      }
      BFrame dialog = onEdt(() -> { BFrame f = new BFrame("New import", edit.makePane(editors)); f.setScreenBounds(60, 360, 700, 600); f.open(); return f; });
      shown(dialog);
      screenshot(dialog, "delimited-import-new");
      // The dialog is closed first; apply then writes each editor's value to the target and adds
      // it to the device as kw.
      onEdt(() -> { dialog.close(); edit.apply(editors, null); return null; });

      // The object added is the edit row's target itself.
      assertSame(imp, dev.getHistories().get("kw"));
      assertEquals(facets, imp.getConfigOverrides().get("valueFacets"));
      assertEquals("dd-MM-yyyy HH:mm", imp.getTimestampFormat());
      assertEquals(zone, imp.getConfigOverrides().get("timeZone"));
      assertEquals(";", imp.getDelimiter());
      assertEquals(1, mgr.getModel().getRowCount());

      // Row 1 is the first record after the header at row 0; timestamps are in column 0 and values
      // in column 1, and the file has no status or identifier column, hence -1.
      imp.setRowStart(1);
      imp.setValueFormat(BRecordTypeEnum.numericType);
      imp.setTimestampColumnIndex(0);
      imp.setValueColumnIndex(1);
      imp.setStatusColumnIndex(-1);
      imp.setIdentifierColumnIndex(-1);
      // An empty fault cause means the import ran without fault.
      imp.doExecute();
      assertEquals("", imp.getFaultCause());
      BIHistory h = history.getDatabase().getConnection(null).getHistory(BHistoryId.make("/meters/kw"));
      // The history created by the import carries the Paris zone that was loaded through the
      // editor.
      assertEquals(zone, h.getConfig().getTimeZone());
      screenshot(frame, "delimited-import-manager");
    }
    finally
    {
      onEdt(() -> { frame.close(); return null; });
    }
  }

  /**
   * Shared by both tests and set in mount.
   */
  static File home;
  static BComponent root;
  static BHistoryService history;
  static BFileNetwork net;
}
