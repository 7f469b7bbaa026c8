/*
 * Builds a BFxToolBar in a Baja frame, adds five entries on the EDT, then reaches the JavaFX
 * ToolBar it shows through FxTestSupport and clicks its controls with the robot. Each Cmd appends
 * its label to one shared list, and the test polls that list to see which command ran. The frame
 * must be shown before the entries are added, and the four controls must appear before they are
 * read. The separator is not among the four items the test inspects, so the controls are Save,
 * Bold, View and Open in that order.
 */
package com.tridium.ui;

import static com.tridium.ui.FxTestSupport.*;
import static com.tridium.ui.UiTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javafx.embed.swing.JFXPanel;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.MenuButton;
import javafx.scene.control.SplitMenuButton;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToolBar;

import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BFrame;
import javax.baja.ui.BMenu;
import javax.baja.ui.BToggleButton;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.ToggleCommand;

import org.junit.jupiter.api.Test;

import com.tridium.ui.fx.toolbar.BFxToolBar;

/**
 * A JavaFX tool bar shows a control for each of its buttons, and a
 * click on one invokes the button's command.
 */
class FxToolBarTest
{
  @Test
  void toolBarShowsItsCommandsAndClicksInvokeThem() throws Exception
  {
    boot();
    // A thread-safe list, because commands may be invoked on a UI thread while the test thread
    // polls it.
    List<String> invoked = new CopyOnWriteArrayList<>();
    BFxToolBar bar = new BFxToolBar();
    BFrame frame = onEdt(() -> { BFrame f = new BFrame("Fx tool bar", bar); f.setScreenBounds(40, 40, 520, 120); f.open(); return f; });
    try
    {
      shown(frame);
      ToggleCommand bold = new ToggleCommand(bar, "Bold");
      BToggleButton view = new BToggleButton();
      view.setCommand(new Cmd(bar, "View", invoked), true, false);
      // A menu that is not distinct turns the View toggle into a plain MenuButton, as checked at
      // items.get(2).
      view.setMenuController(controller(false, new Cmd(bar, "Tree", invoked)));
      BToggleButton open = new BToggleButton();
      open.setCommand(new Cmd(bar, "Open", invoked), true, false);
      // A distinct menu turns the Open toggle into a SplitMenuButton, as checked at items.get(3).
      open.setMenuController(controller(true, new Cmd(bar, "Recent", invoked)));
      onEdt(() ->
      {
        bar.addButton("save", new Cmd(bar, "Save", invoked));
        bar.addSeparator();
        bar.addButton("bold", bold);
        bar.add("view", view);
        bar.add("open", open);
        return null;
      });
      // Polls every open frame until some JFXPanel's scene holds a node matching the selector.
      JFXPanel panel = panelWith(".tool-bar");
      ToolBar tools = fx(() -> (ToolBar)panel.getScene().lookup(".tool-bar"));
      // The JavaFX controls appear asynchronously after the Swing-side adds, so this waits for
      // exactly four items.
      waitFor("four controls", () -> { try { return fx(() -> tools.getItems().size()) == 4; } catch (Exception e) { return false; } });
      // Copies the items on the FX thread, so later reads use a snapshot rather than the live
      // list.
      List<Node> items = fx(() -> List.copyOf(tools.getItems()));
      assertTrue(items.get(0) instanceof Button);
      assertTrue(items.get(1) instanceof ToggleButton, "a toggle command makes a toggle button");
      assertTrue(items.get(2) instanceof MenuButton && !(items.get(2) instanceof SplitMenuButton));
      assertTrue(items.get(3) instanceof SplitMenuButton);

      clickNode(items.get(0));
      waitFor("Save invoked", () -> invoked.contains("Save"));

      clickNode(items.get(1));
      waitFor("Bold selected", bold::isSelected);

      MenuButton viewMenu = (MenuButton)items.get(2);
      // Clicking a plain MenuButton opens its menu instead of invoking View, so Tree is fired from
      // the menu below.
      clickNode(viewMenu);
      waitFor("the view menu", () -> { try { return fx(viewMenu::isShowing); } catch (Exception e) { return false; } });
      screenshot(frame, "fx-toolbar-menu");
      // Fires the first menu item and hides the popup in one FX call, so the open menu does not
      // swallow the next robot click.
      fx(() -> { viewMenu.getItems().get(0).fire(); viewMenu.hide(); return null; });
      waitFor("Tree invoked", () -> invoked.contains("Tree"));

      // Clicking the main part of a split button runs its own command (Open), not the menu item.
      clickNode(items.get(3));
      waitFor("Open invoked", () -> invoked.contains("Open"));
      assertEquals(1, (int)fx(() -> ((SplitMenuButton)items.get(3)).getItems().size()));
      fx(() -> { ((SplitMenuButton)items.get(3)).getItems().get(0).fire(); return null; });
      waitFor("Recent invoked", () -> invoked.contains("Recent"));
    }
    finally
    {
      onEdt(() -> { frame.close(); return null; });
    }
  }

  /**
   * The menu is rebuilt on every getMenu call and holds one entry named after the lower-cased
   * label, for example "Recent" becomes "recent".
   */
  static BAbstractButton.MenuController controller(boolean distinct, Command item)
  {
    return new BAbstractButton.MenuController()
    {
      public boolean isMenuDistinct() { return distinct; }
      public BMenu getMenu(BAbstractButton button)
      {
        BMenu menu = new BMenu();
        menu.add(item.getLabel().toLowerCase(), item);
        return menu;
      }
    };
  }

  /** A command which notes its label when invoked. */
  static class Cmd extends Command
  {
    Cmd(BWidget owner, String label, List<String> invoked)
    {
      super(owner, label);
      this.invoked = invoked;
    }

    public CommandArtifact doInvoke()
    {
      invoked.add(getLabel());
      return null;
    }

    /**
     * The same list is passed to every Cmd in the test, so it records invocations in call order.
     */
    private final List<String> invoked;
  }
}
