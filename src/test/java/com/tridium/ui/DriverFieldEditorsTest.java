/*
 * Exercises the driver's field editors inside real open frames. Each test builds its editors,
 * loads values and opens a frame on the event thread, then drives the widgets through onEdt and
 * checks what saveValue returns. The shared tree built once in mount is what the tuning policy
 * name editor lists: a network holding a tuning policy map with the entries fast and slow, mounted
 * in a local component space. Every frame is closed in a finally block, so a failed assertion does
 * not leave it open.
 */
package com.tridium.ui;

import static com.tridium.ui.UiTestSupport.click;
import static com.tridium.ui.UiTestSupport.find;
import static com.tridium.ui.UiTestSupport.onEdt;
import static com.tridium.ui.UiTestSupport.screenshot;
import static com.tridium.ui.UiTestSupport.shown;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.ZoneId;
import java.util.List;

import javax.baja.driver.point.BTuningPolicy;
import javax.baja.driver.point.BTuningPolicyMap;
import javax.baja.driver.point.BDefaultProxyConversion;
import javax.baja.driver.point.conv.BLinearConversion;
import javax.baja.driver.point.conv.BLinearWithUnitConversion;
import javax.baja.driver.schedule.ScheduleExportTest.BTestNetwork;
import javax.baja.naming.BOrd;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BComponent;
import javax.baja.sys.BInteger;
import javax.baja.sys.BString;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BCheckBox;
import javax.baja.timezone.BTimeZone;
import javax.baja.ui.BFrame;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BTextDropDown;
import javax.baja.ui.BTextField;
import javax.baja.ui.list.BList;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.commands.HyperlinkCommand;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;
import javax.baja.workbench.view.BWbView;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.tridium.driver.file.ui.BOptionalPositiveIntegerFE;
import com.tridium.driver.file.ui.BTimeZoneSelectionFE;
import com.tridium.driver.file.ui.BTimestampFormatFE;
import com.tridium.driver.ui.point.BLinearWithUnitConversionFE;
import com.tridium.driver.ui.point.BProxyConversionFE;
import com.tridium.driver.ui.point.BLinearConversionFE;
import com.tridium.driver.ui.point.BTuningPolicyNameFE;
import com.tridium.workbench.BViewFrame;

/**
 * The driver's field editors load a value, show it and save back the
 * value changed in their widgets; entries their values cannot take are
 * refused.
 */
public class DriverFieldEditorsTest
{
  /** A view of a network or its part, enclosing a tuning policy name editor as the desktop does. */
  public static class BNetworkView
    extends BWbView
  {
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BNetworkView.class);

    /**
     * The view's own name editor is its content until a test replaces it; the second test shows it
     * as is, while the first swaps in a grid holding a separate editor.
     */
    public BNetworkView() { setContent(nameFe); }

    /**
     * Reached directly by the second test, so it can list policies without searching the widget
     * tree.
     */
    final BTuningPolicyNameFE nameFe = new BTuningPolicyNameFE();
  }

  @BeforeAll
  public static void mount() throws Exception
  {
    UiTestSupport.boot();
    root = new BComponent();
    net = new BTestNetwork();
    // Two policies named fast and slow, added in this order, are what the name editors are
    // expected to list.
    BTuningPolicyMap policies = new BTuningPolicyMap();
    policies.add("fast", new BTuningPolicy());
    policies.add("slow", new BTuningPolicy());
    net.add("tuningPolicies", policies);
    root.add("net", net);
    // Gives the tree a component space, and the hyperlink test names the path /net/tuningPolicies
    // inside it.
    new BComponentSpace("drvFe", "drvFe", BOrd.make("local:")).setRootComponent(root);
    // Started only after mounting, and stopped once in unmount after all tests have run.
    root.start();
  }

  @AfterAll
  public static void unmount()
  {
    root.stop();
  }

  @Test
  public void fieldEditorsLoadShowAndSaveTheirValues() throws Exception
  {
    BOptionalPositiveIntegerFE intFe = new BOptionalPositiveIntegerFE();
    // makeFor picks the editor from the value's type; the test later asserts that it is a
    // BLinearConversionFE.
    BWbFieldEditor linFe = BWbFieldEditor.makeFor(BLinearConversion.make(2, 1));
    BTuningPolicyNameFE nameFe = new BTuningPolicyNameFE();
    BNetworkView view = new BNetworkView();
    // All construction and loading happen on the event thread, and the opened frame is handed back
    // to the test thread.
    BFrame frame = onEdt(() ->
    {
      intFe.loadValue(BInteger.make(5));
      linFe.loadValue(BLinearConversion.make(2, 1));
      // Loading the network into the view gives the enclosed name editor a network to find its
      // policies in.
      view.loadValue(net);
      nameFe.loadValue(BString.make("fast"));
      BGridPane names = new BGridPane(1);
      names.add(null, nameFe);
      // Replaces the view's own name editor with a grid holding nameFe, so the editor tested here
      // sits inside a view whose value is the network.
      view.setContent(names);
      BGridPane grid = new BGridPane(1);
      grid.add(null, intFe);
      grid.add(null, linFe);
      grid.add(null, view);
      BFrame f = new BFrame("Driver field editors", grid);
      f.setScreenBounds(40, 40, 600, 300);
      f.open();
      return f;
    });
    try
    {
      shown(frame);
      assertTrue(linFe instanceof BLinearConversionFE);

      // optional positive integer: shown, changed, saved; the check box saves -1
      BTextField intText = find(intFe, BTextField.class).get(0);
      // Reloaded once the frame is up, so the unmodified state is checked from a fresh load: text
      // 5, not modified.
      onEdt(() -> { intFe.loadValue(BInteger.make(5)); return null; });
      assertEquals("5", intText.getText());
      assertFalse(intFe.isModified());
      onEdt(() -> { intText.setText("7"); return null; });
      assertTrue(intFe.isModified());
      // Editing the text marked the editor modified, and saving parses it, so the text 7 becomes
      // BInteger 7.
      assertEquals(BInteger.make(7), onEdt(() -> intFe.saveValue()));
      onEdt(() -> { intText.setText("seven"); return null; });
      // Text that is no integer makes saveValue fail with an IOException rather than return a
      // value.
      assertThrows(java.io.IOException.class, () -> onEdt(() -> intFe.saveValue()));
      // Valid text is restored before the check box is tried, so the next save can fail only
      // because of the check box.
      onEdt(() -> { intText.setText("7"); return null; });
      click(find(intFe, BCheckBox.class).get(0));
      assertTrue(find(intFe, BCheckBox.class).get(0).isSelected());
      // With the check box selected the save returns -1 even though the text field still holds 7.
      assertEquals(BInteger.make(-1), onEdt(() -> intFe.saveValue()));
      // Loading -4 selects the check box, and saving then returns -1, so -4 does not survive a
      // load and save.
      onEdt(() -> { intFe.loadValue(BInteger.make(-4)); return null; });
      assertTrue(find(intFe, BCheckBox.class).get(0).isSelected());
      assertEquals(BInteger.make(-1), onEdt(() -> intFe.saveValue()));

      // linear conversion: scale and offset shown, changed and saved; a scale that is no number is refused
      List<BTextField> lin = find(linFe, BTextField.class);
      // The first field holds the scale and the second the offset; they are parsed as doubles, so
      // both 2 and 2.0 match.
      assertEquals(2.0, Double.parseDouble(lin.get(0).getText()));
      assertEquals(1.0, Double.parseDouble(lin.get(1).getText()));
      onEdt(() -> { lin.get(0).setText("3.5"); lin.get(1).setText("-2"); return null; });
      assertTrue(linFe.isModified());
      // The typed scale 3.5 and offset -2 come back in the saved BLinearConversion.
      BLinearConversion saved = (BLinearConversion)onEdt(() -> linFe.saveValue());
      assertEquals(3.5, saved.getScale());
      assertEquals(-2.0, saved.getOffset());
      onEdt(() -> { lin.get(0).setText("big"); return null; });
      // Any exception is accepted here, unlike the IOException required from the integer editor.
      assertThrows(Exception.class, () -> onEdt(() -> linFe.saveValue()));
      // Restored so the editor holds a savable value again.
      onEdt(() -> { lin.get(0).setText("3.5"); return null; });

      // tuning policy name: lists the policies of the enclosing network
      BComponent[] listed = onEdt(() -> nameFe.list());
      assertArrayEquals(new String[] { "fast", "slow" }, new String[] { listed[0].getName(), listed[1].getName() });
      BTextField nameText = find(nameFe, BTextField.class).get(0);
      assertEquals("fast", nameText.getText());
      onEdt(() -> { nameText.setText("slow"); return null; });
      // The name editor saves the typed text as a BString, here slow.
      assertEquals(BString.make("slow"), onEdt(() -> nameFe.saveValue()));
      screenshot(frame, "driver-field-editors");
    }
    finally
    {
      onEdt(() -> { frame.close(); return null; });
    }
  }

  @Test
  public void aHyperlinkShowsItsTargetsViewWhoseEditorListsTheNetworksPolicies() throws Exception
  {
    BViewFrame frame = onEdt(() ->
    {
      // The network is the frame's target, so the view inside it is loaded with net.
      BViewFrame f = new BViewFrame("Network view", new BNetworkView(), net);
      f.setScreenBounds(40, 40, 400, 120);
      f.open();
      return f;
    });
    try
    {
      shown(frame);
      // the network is the value of the view enclosing the editor
      BNetworkView netView = (BNetworkView)frame.getView();
      // Two entries, fast and slow.
      assertEquals(2, onEdt(() -> netView.nameFe.list()).length);

      // a hyperlink to the policies shows them in a view; the editor finds the network above the frame's active target
      onEdt(() -> new HyperlinkCommand(netView, "Policies", BOrd.make("slot:/net/tuningPolicies")).invoke());
      BNetworkView mapView = (BNetworkView)frame.getView();
      // A new BNetworkView replaces the old one rather than the old one being reloaded.
      assertNotSame(netView, mapView);
      assertSame(net.get("tuningPolicies"), mapView.getCurrentValue());
      // Both the view's value and the frame's active target are the very map object held by net.
      assertSame(net.get("tuningPolicies"), frame.getActiveOrdTarget().get());
      BComponent[] listed = onEdt(() -> mapView.nameFe.list());
      assertArrayEquals(new String[] { "fast", "slow" }, new String[] { listed[0].getName(), listed[1].getName() });
      screenshot(frame, "hyperlinked-view");
    }
    finally
    {
      onEdt(() -> { frame.close(); return null; });
    }
  }

  @Test
  public void dropDownEditorsOfferTheirChoices() throws Exception
  {
    BTimestampFormatFE tsFe = new BTimestampFormatFE();
    BTimeZoneSelectionFE tzFe = new BTimeZoneSelectionFE();
    // The third argument, true, is what the applyTo drop-down shows as Device below.
    BWbFieldEditor unitFe = BWbFieldEditor.makeFor(BLinearWithUnitConversion.make(1, 0, true));
    BWbFieldEditor convFe = BWbFieldEditor.makeFor(BDefaultProxyConversion.DEFAULT);
    BTimeZone paris = BTimeZone.make(ZoneId.of("Europe/Paris"));
    BFrame frame = onEdt(() ->
    {
      tsFe.loadValue(BString.make("d-MMM-yy h:mm a z"));
      tzFe.loadValue(paris);
      unitFe.loadValue(BLinearWithUnitConversion.make(1, 0, true));
      convFe.loadValue(BDefaultProxyConversion.DEFAULT);
      BGridPane grid = new BGridPane(1);
      grid.add(null, tsFe);
      grid.add(null, tzFe);
      grid.add(null, unitFe);
      grid.add(null, convFe);
      BFrame f = new BFrame("Driver drop-down editors", grid);
      f.setScreenBounds(40, 40, 700, 500);
      f.open();
      return f;
    });
    try
    {
      shown(frame);
      assertTrue(unitFe instanceof BLinearWithUnitConversionFE);
      assertTrue(convFe instanceof BProxyConversionFE);

      // timestamp format: the presets are offered; one chosen from the list is saved, a typed one too
      BTextDropDown ts = find(tsFe, BTextDropDown.class).size() > 0 ? find(tsFe, BTextDropDown.class).get(0) : (BTextDropDown)tsFe.getContent();
      // The editor offers 64 preset formats, checked before the list is opened.
      assertEquals(64, ts.getList().getItemCount());
      assertEquals("d-MMM-yy h:mm a z", ts.getText());
      onEdt(() -> { ts.openDropDown(); return null; });
      UiTestSupport.settle();
      BList presets = ts.getList();
      // A click at y = item height × 2.5 lands mid-way through the third row, index 2: rows 0 and
      // 1 span 0 to 2h and row 2 spans 2h to 3h. The test expects that row to be d-MMM-yy h:mm a.
      UiTestSupport.clickAt(presets, 10, presets.getRenderer().getItemHeight() * 2.5);
      assertEquals("d-MMM-yy h:mm a", ts.getText());
      assertTrue(tsFe.isModified());
      assertEquals(BString.make("d-MMM-yy h:mm a"), onEdt(() -> tsFe.saveValue()));
      // A typed format that is no preset is saved as well.
      onEdt(() -> { ts.setText("yyyy-MM-dd HH:mm"); return null; });
      assertEquals(BString.make("yyyy-MM-dd HH:mm"), onEdt(() -> tsFe.saveValue()));

      // time zone: every zone offered, the loaded one chosen, another one saved
      BListDropDown tz = (BListDropDown)tzFe.getContent();
      assertEquals(paris, tz.getSelectedItem());
      // More than 100 entries shows that the whole zone list is offered, not only the loaded zone.
      assertTrue(tz.getList().getItemCount() > 100);
      BTimeZone tokyo = BTimeZone.make(ZoneId.of("Asia/Tokyo"));
      // Selecting Tokyo in the drop-down is enough for saveValue to return it.
      onEdt(() -> { tz.setSelectedItem(tokyo); return null; });
      assertEquals(tokyo, onEdt(() -> tzFe.saveValue()));

      // linear with unit: where the units apply is chosen from the two places
      BListDropDown applyTo = find(unitFe, BListDropDown.class).get(0);
      // Loaded with true, the drop-down shows Device; choosing Proxy then saves false.
      assertEquals("Device", applyTo.getSelectedItem());
      // The first text field is the scale, so the text 4 comes back as scale 4.0.
      onEdt(() -> { applyTo.setSelectedItem("Proxy"); find(unitFe, BTextField.class).get(0).setText("4"); return null; });
      BLinearWithUnitConversion u = (BLinearWithUnitConversion)onEdt(() -> unitFe.saveValue());
      assertFalse(u.getApplyUnitsToDevice());
      assertEquals(4.0, u.getScale());

      // proxy conversion: the kind is chosen from the concrete conversions; a linear one gets its editor
      BListDropDown kinds = (BListDropDown)find(convFe, BListDropDown.class).get(0);
      // At least three kinds are expected, one of them the linear conversion.
      assertTrue(kinds.getList().getItemCount() >= 3);
      onEdt(() ->
      {
        // Scans every item and selects each one whose text is the linear conversion's display
        // name; if several matched, the last would stay selected.
        for (int i = 0; i < kinds.getList().getItemCount(); ++i)
          if (kinds.getList().getModel().getItem(i).toString().equals(BLinearConversion.TYPE.getDisplayName(null))) kinds.getList().setSelectedIndex(i);
        ((BProxyConversionFE)convFe).doListChanged();
        return null;
      });
      List<BTextField> lin = find(convFe, BTextField.class);
      // The linear editor brings exactly two text fields, the scale first.
      assertEquals(2, lin.size());
      onEdt(() -> { lin.get(0).setText("10"); return null; });
      // The scale 10 typed into the first field comes back in a BLinearConversion, showing that
      // the change of kind took effect.
      BLinearConversion c = (BLinearConversion)onEdt(() -> convFe.saveValue());
      assertEquals(10.0, c.getScale());
      screenshot(frame, "driver-dropdown-editors");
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
}
