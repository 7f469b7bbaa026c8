/*
 * Builds a JavaFX menu bar for a frame, adds a File menu of commands after the frame opens, and
 * checks the JavaFX menu made from it. It clicks items and checks that their commands ran or
 * changed state, tests the quick search slot at the bar's right, then puts an Edit menu in File's
 * place and removes an item. The JavaFX side updates on its own thread, so most checks poll with
 * waitFor and read values through fx.
 */
package com.tridium.ui;

import static com.tridium.ui.FxTestSupport.*;
import static com.tridium.ui.UiTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javafx.embed.swing.JFXPanel;
import javafx.scene.Node;
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.RadioMenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCombination;
import javafx.scene.layout.BorderPane;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BAccelerator;
import javax.baja.ui.BCheckBoxMenuItem;
import javax.baja.ui.BFrame;
import javax.baja.ui.BLabel;
import javax.baja.ui.BMenu;
import javax.baja.ui.BRadioButtonMenuItem;
import javax.baja.ui.BSeparator;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.ToggleCommand;
import javax.baja.ui.ToggleCommandGroup;

import org.junit.jupiter.api.Test;

import com.tridium.ui.fx.BFxWidget;
import com.tridium.ui.fx.menu.BFxMenuBar;

/**
 * A shell's JavaFX menu bar shows the menus made from its commands;
 * choosing an item invokes its command, the quick search slot
 * takes JavaFX widgets only, and a replaced menu follows its items.
 */
class FxMenuBarTest
{
  @Test
  void menuBarShowsMenusAndChoosingAnItemInvokesItsCommand() throws Exception
  {
    boot();
    // Written by the command when invoked and read by the test's waits, hence a concurrent list.
    List<String> invoked = new CopyOnWriteArrayList<>();
    BFxMenuBar bar = new BFxMenuBar();
    // Added before the frame opens; later checks find its node at the bar's right.
    bar.addQuickSearch(new BTestQuickSearch());
    BFrame frame = onEdt(() ->
    {
      BFrame f = new BFrame("Fx menu bar", new BLabel("Content"));
      f.setMenuBar(bar);
      f.setScreenBounds(40, 40, 520, 260);
      f.open();
      return f;
    });
    try
    {
      shown(frame);
      assertSame(bar, frame.getMenuBar(), "the bar is the shell's menu bar");
      ToggleCommand wrap = new ToggleCommand(bar, "Wrap");
      ToggleCommand small = new ToggleCommand(bar, "Small");
      ToggleCommand large = new ToggleCommand(bar, "Large");
      // The group makes Small and Large exclusive; Small starts selected, so its radio item shows
      // checked.
      ToggleCommandGroup<ToggleCommand> sizes = new ToggleCommandGroup<>();
      sizes.add(small);
      sizes.add(large);
      small.setSelected(true);
      BMenu file = new BMenu("File");
      // The accelerator reaches the JavaFX item as a KeyCombination; doInvoke records the label so
      // the test sees the click arrive.
      file.add("open", new Command(bar, "Open", null, BAccelerator.make("Ctrl+O"), null)
      {
        public CommandArtifact doInvoke() { invoked.add(getLabel()); return null; }
      });
      file.add("sep", new BSeparator());
      file.add("wrap", new BCheckBoxMenuItem(wrap));
      file.add("small", new BRadioButtonMenuItem(small));
      file.add("large", new BRadioButtonMenuItem(large));
      onEdt(() -> { bar.addMenu("file", file); return null; });

      JFXPanel panel = panelWith(".menu-bar");
      MenuBar menuBar = fx(() -> (MenuBar)panel.getScene().lookup(".menu-bar"));
      // The JavaFX menu is built asynchronously, so it is polled; an exception while reading
      // counts as not yet.
      waitFor("the File menu", () -> { try { return fx(() -> menuBar.getMenus().size()) == 1; } catch (Exception e) { return false; } });
      waitFor("the bar's height", () -> bar.getHeight() > 10);
      Menu menu = fx(() -> menuBar.getMenus().get(0));
      assertEquals("File", fx(menu::getText));
      List<MenuItem> items = fx(() -> List.copyOf(menu.getItems()));
      // Five items in the order added: Open, the separator, the Wrap check item, then the Small
      // and Large radio items.
      assertEquals(5, items.size());
      assertEquals("Open", fx(items.get(0)::getText));
      assertEquals(KeyCombination.valueOf("Ctrl+O"), fx(items.get(0)::getAccelerator));
      assertTrue(items.get(1) instanceof SeparatorMenuItem);
      assertTrue(items.get(2) instanceof CheckMenuItem);
      assertTrue(items.get(3) instanceof RadioMenuItem && items.get(4) instanceof RadioMenuItem);
      assertTrue(fx(((RadioMenuItem)items.get(3))::isSelected), "the radio item shows its command's state");
      assertSame(fx(((RadioMenuItem)items.get(3))::getToggleGroup), fx(((RadioMenuItem)items.get(4))::getToggleGroup),
        "the radio items of a group share a toggle group");

      // open the menu and choose items with clicks on them
      for (int i : new int[] { 0, 2, 4 })
      {
        // Indexes 0, 2 and 4 are Open, Wrap and Large; each pass opens the menu, clicks one item
        // and waits for it to close.
        fx(() -> { menu.show(); return null; });
        // the bar hides its menus when its window loses the focus, which a click's popup can take late: show it again
        waitFor("the File menu to show", () -> { try { return fx(() -> { if (!menu.isShowing()) menu.show(); return menu.isShowing() && items.get(i).getStyleableNode() != null; }); } catch (Exception e) { return false; } });
        if (i == 0) screenshot(frame, "fx-menubar");
        // The styleable node is the on-screen node that stands for the item, so the click lands on
        // it.
        clickNode(fx(items.get(i)::getStyleableNode));
        // Waiting for the close keeps the next pass from finding the menu still open.
        waitFor("the File menu to close", () -> { try { return !fx(menu::isShowing); } catch (Exception e) { return false; } });
      }
      waitFor("Open invoked", () -> invoked.contains("Open"));
      waitFor("Wrap selected", wrap::isSelected);
      waitFor("Large selected", large::isSelected);
      // Selecting Large through the group deselects Small.
      assertFalse(small.isSelected(), "the radio commands are exclusive");

      // the quick search slot at the right of the bar hosts a JavaFX widget's node, and nothing else
      BorderPane container = fx(() -> (BorderPane)menuBar.getParent());
      assertTrue(fx(container::getRight) instanceof TextField, "the search field is at the right of the bar");
      onEdt(() -> { bar.removeQuickSearch(); return null; });
      waitFor("no quick search", () -> { try { return fx(container::getRight) == null; } catch (Exception e) { return false; } });
      onEdt(() -> { bar.addQuickSearch(new BLabel("not fx")); return null; });
      // An empty round trip on the JavaFX thread lets the update from addQuickSearch take its turn
      // before the check, since nothing should change to wait for.
      fx(() -> null);
      assertNull(fx(container::getRight), "a widget that is not JavaFX is not taken");

      // a menu put in the place of another keeps up with the items removed from it
      BMenu edit = new BMenu("Edit");
      edit.add("cut", new Command(bar, "Cut"));
      edit.add("copy", new Command(bar, "Copy"));
      // Setting under the name file puts Edit in File's place in the bar.
      onEdt(() -> { bar.set("file", edit); return null; });
      waitFor("the Edit menu", () -> { try { return fx(() -> menuBar.getMenus().get(0).getItems().size()) == 2; } catch (Exception e) { return false; } });
      // Removing from the new menu must reach the JavaFX menu, taking it from 2 items to 1.
      onEdt(() -> { edit.remove("cut"); return null; });
      waitFor("the Cut item gone", () -> { try { return fx(() -> menuBar.getMenus().get(0).getItems().size()) == 1; } catch (Exception e) { return false; } });
    }
    finally
    {
      onEdt(() -> { frame.close(); return null; });
    }
  }

  /**
   * A JavaFX search field for the quick search slot.
   */
  public static class BTestQuickSearch
    extends BFxWidget
  {
    /**
     * Registers the class with Sys.loadType so the widget has its Type.
     */
    public static final Type TYPE = Sys.loadType(BTestQuickSearch.class);
    public Type getType() { return TYPE; }

    /**
     * A new TextField with a Search prompt; it is the TextField the right-slot check looks for.
     */
    public Node createNode()
    {
      TextField field = new TextField();
      field.setPromptText("Search");
      return field;
    }
  }
}
