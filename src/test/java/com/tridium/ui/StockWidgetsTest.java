/*
 * The first test fills a two-column grid with stock widgets, opens it in a frame, and records the
 * topics the widgets fire. It then drives each widget with robot clicks or EDT calls and checks
 * their state and topics, and it also opens a menu bar menu and a popup menu with a sub-menu. The
 * second test scrolls a scroll pane down, swaps its content, and checks that the new content
 * starts at the top. Each test boots the UI itself and closes its frame in finally.
 */
package com.tridium.ui;

import static com.tridium.ui.UiTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.InputEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.baja.gx.Point;
import javax.baja.gx.RectGeom;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.Subscriber;
import javax.baja.ui.BButton;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BCheckBoxMenuItem;
import javax.baja.ui.BDropDown;
import javax.baja.ui.BFrame;
import javax.baja.ui.BLabel;
import javax.baja.ui.BMenu;
import javax.baja.ui.BMenuBar;
import javax.baja.ui.BProgressBar;
import javax.baja.ui.BRadioButton;
import javax.baja.ui.BRadioButtonMenuItem;
import javax.baja.ui.BSeparator;
import javax.baja.ui.BSpinnerButton;
import javax.baja.ui.BSubMenuItem;
import javax.baja.ui.ToggleCommandGroup;
import javax.baja.ui.pane.BConstrainedPane;
import javax.baja.ui.pane.BExpandablePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.ui.pane.BToolPane;

import org.junit.jupiter.api.Test;

/**
 * The stock widgets show, take clicks and fire their topics; a menu
 * bar opens its menus; a scroll pane shows new content from its top.
 */
class StockWidgetsTest
{
  @Test
  void stockWidgetsTakeClicksAndFireTopics() throws Exception
  {
    boot();
    BCheckBox check = new BCheckBox("Check");
    ToggleCommandGroup group = new ToggleCommandGroup();
    BRadioButton one = new BRadioButton(group, "One", true);
    BRadioButton two = new BRadioButton(group, "Two");
    BDropDown drop = new BDropDown(new BLabel("Pick"), new BLabel("Popup content"));
    BSpinnerButton spin = new BSpinnerButton();
    // Gives the spinner at least 20 by 30 pixels, so the robot can hit its up arrow near the top.
    BConstrainedPane spinBox = new BConstrainedPane(spin);
    spinBox.setMinWidth(20);
    spinBox.setMinHeight(30);
    BProgressBar progress = new BProgressBar();
    BExpandablePane expand = new BExpandablePane(new BLabel("Summary"), new BLabel("Details"));
    // Clips 20 pixels from the left of the label.
    BClipWidget clip = new BClipWidget(new BLabel("Clipped text"), javax.baja.gx.BInsets.make(0, 20, 0, 0));
    BButton menuButton = new BButton("Menu");
    BGridPane grid = new BGridPane(2);
    grid.add("check", check);
    grid.add("progress", progress);
    grid.add("one", one);
    grid.add("two", two);
    grid.add("drop", drop);
    grid.add("spin", spinBox);
    grid.add("sep", new BSeparator());
    BToolPane tools = new BToolPane();
    tools.addPane(new BLabel("Label"), new BLabel("Labelled"));
    grid.add("tools", tools);
    grid.add("expand", expand);
    grid.add("clip", clip);
    grid.add("menuButton", menuButton);
    BFrame frame = onEdt(() -> { BFrame f = new BFrame("Stock widgets", grid); f.setScreenBounds(40, 40, 500, 400); f.open(); return f; });
    try
    {
      shown(frame);
      // Subscribing only after the frame is shown keeps the topics fired while opening out of the
      // list.
      List<String> topics = topics(check, drop, spin, progress, expand);

      click(check);
      assertTrue(check.isSelected());
      // The failure message prints the topics seen so far.
      assertTrue(topics.contains("actionPerformed"), topics.toString());

      click(two);
      assertTrue(two.isSelected());
      assertFalse(one.isSelected(), "radio buttons of a group are exclusive");

      click(drop);
      waitFor("the drop-down popup", drop::isDropDownOpen);
      screenshot(frame, "stock-widgets-dropdown");
      onEdt(() -> { drop.closeDropDown(); return null; });

      // Three pixels below the middle of the spinner's top edge, turned into screen coordinates,
      // is on the up arrow.
      Point up = onEdt(() -> spin.translateToScreen(new Point(spin.getWidth()/2, 3)));
      // Approaches from 40 pixels to the side, so the spinner gets a mouse move into it before the
      // press.
      robot.mouseMove((int)up.x + 40, (int)up.y);
      settle();
      robot.mouseMove((int)up.x, (int)up.y);
      settle();
      robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
      // Holding the button for 1200 ms gives the spinner time to pulse increment while pressed.
      Thread.sleep(1200);
      robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
      settle();
      assertTrue(topics.contains("increment"), "holding the up arrow pulses increment: " + topics);

      onEdt(() -> { progress.setValue(40); return null; });
      // A delta of 0 makes this an exact comparison.
      assertEquals(40, progress.getValue(), 0);

      assertFalse(expand.isExpanded());
      // Clicks 8 pixels in from the right edge, halfway down the summary, where the expander
      // button sits.
      clickAt(expand, expand.getWidth() - 8, expand.getSummary().getHeight()/2);
      assertTrue(expand.isExpanded(), "the expander button expands the pane");
      assertTrue(topics.contains("expanderEvent"), topics.toString());
      screenshot(frame, "stock-widgets");

      // a menu bar shows its menus and a press on one opens it
      BMenuBar bar = new BMenuBar();
      BMenu file = new BMenu("File");
      file.add("open", new BCheckBoxMenuItem("Open"));
      bar.add("file", file);
      onEdt(() -> { frame.setMenuBar(bar); return null; });
      // Waits until the bar has a height and a preferred width over 20, so that x=15 lands on the
      // File menu.
      waitFor("the menu bar laid out", () -> bar.getHeight() > 0 && bar.getPreferredWidth() > 20);
      clickAt(bar, 15, bar.getHeight()/2);
      waitFor("the File menu", file::isOpen);
      onEdt(() -> { file.close(); return null; });

      BMenu menu = new BMenu();
      BCheckBoxMenuItem checkItem = new BCheckBoxMenuItem("Check item");
      BRadioButtonMenuItem radioItem = new BRadioButtonMenuItem("Radio item");
      BMenu sub = new BMenu();
      sub.add("inner", new BCheckBoxMenuItem("Inner"));
      BSubMenuItem subItem = new BSubMenuItem("More", sub);
      menu.add("check", checkItem);
      menu.add("radio", radioItem);
      menu.add("sub", subItem);
      // Opens the popup just below the menu button, at y equal to the button's height.
      onEdt(() -> { menu.open(menuButton, 0, menuButton.getHeight()); return null; });
      waitFor("the menu", menu::isOpen);
      // Opening the sub-menu leaves the outer menu open, so its check item can still be clicked
      // next.
      click(subItem);
      waitFor("the sub-menu", sub::isOpen);
      click(checkItem);
      assertTrue(checkItem.getSelected(), "a click selects the check item");
    }
    finally
    {
      onEdt(() -> { frame.close(); return null; });
    }
  }

  @Test
  void aScrollPaneShowsNewContentFromTheTop() throws Exception
  {
    boot();
    // A minimum height of 1000 in a 150-pixel-high frame forces the pane to scroll.
    BConstrainedPane tall = new BConstrainedPane(new BLabel("Tall"));
    tall.setMinHeight(1000);
    BScrollPane pane = new BScrollPane(tall);
    BFrame frame = onEdt(() -> { BFrame f = new BFrame("Scrolled", pane); f.setScreenBounds(40, 40, 200, 150); f.open(); return f; });
    try
    {
      shown(frame);
      // Scrolling to a rectangle at y=900 shifts the content up, so its y becomes negative (for
      // example, below -500).
      onEdt(() -> { pane.scrollToVisible(new RectGeom(0, 900, 10, 10)); return null; });
      waitFor("the content scrolled down", () -> tall.getY() < -500);
      BConstrainedPane other = new BConstrainedPane(new BLabel("Other"));
      other.setMinHeight(1000);
      onEdt(() -> { pane.setContent(other); return null; });
      waitFor("the new content laid out", () -> other.getHeight() >= 1000);
      settle();
      // A negative y would mean the old scroll offset carried over to the new content.
      assertTrue(other.getY() >= 0, "new content shows from its top: " + other.getY());
    }
    finally
    {
      onEdt(() -> { frame.close(); return null; });
    }
  }

  /** The names of the topics the components fire from now on. */
  static List<String> topics(BComponent... comps)
  {
    // A thread-safe list, so the test thread can read it while component events add to it.
    List<String> names = new CopyOnWriteArrayList<>();
    Subscriber s = Subscriber.make(e ->
    {
      // Only fired topics are kept, and each is recorded by its slot name.
      if (e.getId() == BComponentEvent.TOPIC_FIRED) names.add(e.getSlot().getName());
    });
    // One subscriber watches all the given components, and none of them is unsubscribed.
    for (BComponent c : comps) s.subscribe(c);
    return names;
  }
}
