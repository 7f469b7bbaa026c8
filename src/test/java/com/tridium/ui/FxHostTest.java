package com.tridium.ui;

import static com.tridium.ui.FxTestSupport.*;
import static com.tridium.ui.UiTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javafx.embed.swing.JFXPanel;
import javafx.scene.Node;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;

import javax.baja.gx.BImage;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BFrame;
import javax.baja.ui.BLabel;
import javax.baja.ui.BMenu;
import javax.baja.ui.Command;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.swing.JButton;
import javax.swing.JComponent;

import org.junit.jupiter.api.Test;

import com.tridium.gx.awt.ImageManager;
import com.tridium.ui.fx.BFxContentPane;
import com.tridium.ui.fx.BFxWidget;
import com.tridium.ui.fx.menu.BFxMenuBar;
import com.tridium.ui.swing.BSwingWidget;

/**
 * JavaFX and Swing content hosted in the widget tree: a JavaFX
 * widget and a content pane show their nodes and snapshot them, the
 * content pane keeping its content laid out, and
 * a Swing widget shows its component and passes it mouse clicks; a
 * content pane and menus added after the frame opened take their size.
 */
class FxHostTest
{
  @Test
  void hostedJavaFxAndSwingContentShowsAndTakesClicks() throws Exception
  {
    boot();
    BTestFxNode fxWidget = new BTestFxNode();
    BLabel label = new BLabel("Inside the content pane");
    BFxContentPane contentPane = new BFxContentPane(label, "test");
    BTestSwingButton swing = new BTestSwingButton();
    BEdgePane edge = new BEdgePane();
    edge.setTop(fxWidget);
    edge.setCenter(contentPane);
    edge.setBottom(swing);
    BFrame frame = onEdt(() -> { BFrame f = new BFrame("Hosted content", edge); f.setScreenBounds(40, 40, 400, 300); f.open(); return f; });
    try
    {
      shown(frame);
      JFXPanel panel = panelWith("#test-rect");
      waitFor("the rectangle laid out", () -> fxWidget.getWidth() > 0 && fxWidget.getHeight() >= 60);
      waitFor("the content pane laid out", () -> contentPane.getHeight() > 0);
      screenshot(frame, "fx-hosted");

      // the JavaFX widget's snapshot is its node's picture: the red rectangle at the top left
      BImage shot = fxWidget.snapshot().get(10, TimeUnit.SECONDS);
      BufferedImage img = (BufferedImage)ImageManager.fetchImageData(shot).getImage();
      assertEquals((int)fxWidget.getWidth(), img.getWidth());
      assertEquals((int)fxWidget.getHeight(), img.getHeight());
      assertEquals(0xffcc2020, img.getRGB(20, 20), "a pixel of the red rectangle");

      BImage paneShot = contentPane.snapshot().get(10, TimeUnit.SECONDS);
      BufferedImage paneImg = (BufferedImage)ImageManager.fetchImageData(paneShot).getImage();
      assertEquals((int)contentPane.getWidth(), paneImg.getWidth());
      // the snapshot leaves the pane's label laid out as before it
      fx(() -> null);
      settle();
      assertEquals(contentPane.getWidth(), label.getWidth(), "the label's width after the snapshot");
      JFXPanel panePanel = panelWith("#test-foreground");
      assertNotNull(fx(() -> panePanel.getScene().lookup("#test-background")), "the content pane's node carries its ids");

      // a click on the Swing button reaches it through the widget's glass pane
      waitFor("the swing button on screen", () -> swing.button.isShowing() && swing.button.getWidth() > 0);
      java.awt.Point p = onEdt(() -> swing.button.getLocationOnScreen());
      robot.mouseMove(p.x + swing.button.getWidth()/2, p.y + swing.button.getHeight()/2);
      robot.mousePress(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
      robot.mouseRelease(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
      settle();
      waitFor("the swing button pressed", () -> swing.pressed.get() == 1);
    }
    finally
    {
      onEdt(() -> { frame.close(); return null; });
    }
  }

  @Test
  void contentPaneInAGridAndMenusAddedAfterTheFrameOpenedShow() throws Exception
  {
    boot();
    BFxMenuBar bar = new BFxMenuBar();
    BGridPane grid = new BGridPane(1);
    BFrame frame = onEdt(() -> { BFrame f = new BFrame("Added after open", grid); f.setMenuBar(bar); f.setScreenBounds(40, 40, 400, 300); f.open(); return f; });
    try
    {
      shown(frame);
      BLabel label = new BLabel("In a grid");
      BFxContentPane contentPane = new BFxContentPane(label, "grid");
      BMenu file = new BMenu("File");
      file.add("open", new Command(bar, "Open"));
      onEdt(() -> { grid.add("pane", contentPane); bar.addMenu("file", file); return null; });

      // the pane takes its content's preferred size, and the content fills it
      waitFor("the pane and its label laid out", () -> label.getWidth() > 0 && label.getWidth() == label.getPreferredWidth()
        && contentPane.getHeight() == label.getPreferredHeight()
        && label.getParentWidget().getX() == 0 && label.getParentWidget().getY() == 0);
      BImage shot = contentPane.snapshot().get(10, TimeUnit.SECONDS);
      assertEquals((int)contentPane.getWidth(), ((BufferedImage)ImageManager.fetchImageData(shot).getImage()).getWidth());

      // the bar grows to its menus' height, and the menu opens on a click
      waitFor("the bar's height", () -> bar.getHeight() > 10);
      JFXPanel panel = panelWith(".menu-bar");
      Menu menu = fx(() -> ((MenuBar)panel.getScene().lookup(".menu-bar")).getMenus().get(0));
      screenshot(frame, "fx-added-after-open");
      clickNode(fx(() -> panel.getScene().lookup(".menu-bar .menu")));
      waitFor("the File menu to show", () -> { try { return fx(menu::isShowing); } catch (Exception e) { return false; } });
    }
    finally
    {
      onEdt(() -> { frame.close(); return null; });
    }
  }

  /**
   * A JavaFX widget showing a red rectangle.
   */
  public static class BTestFxNode
    extends BFxWidget
  {
    public static final Type TYPE = Sys.loadType(BTestFxNode.class);
    public Type getType() { return TYPE; }

    public Node createNode()
    {
      Rectangle r = new Rectangle(120, 60, Color.rgb(0xcc, 0x20, 0x20));
      r.setId("test-rect");
      return r;
    }

    public void computePreferredSize() { setPreferredSize(200, 60); }
  }

  /**
   * A Swing widget whose content is a button that counts its presses.
   */
  public static class BTestSwingButton
    extends BSwingWidget
  {
    public static final Type TYPE = Sys.loadType(BTestSwingButton.class);
    public Type getType() { return TYPE; }

    public JComponent createContent()
    {
      button.addActionListener(e -> pressed.incrementAndGet());
      return button;
    }

    final JButton button = new JButton("Press");
    final AtomicInteger pressed = new AtomicInteger();
  }
}
