package com.tridium.ui;

import static com.tridium.ui.UiTestSupport.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.InputEvent;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.geometry.Bounds;
import javafx.scene.Node;

/**
 * Reaches the JavaFX content hosted in windows: runs code on the
 * JavaFX thread, finds the JFXPanels in the open frames and clicks
 * JavaFX nodes with the AWT robot.
 */
final class FxTestSupport
{
  private FxTestSupport() {}

  /** Run on the JavaFX application thread and return the result. */
  static <T> T fx(Callable<T> c) throws Exception
  {
    CompletableFuture<T> f = new CompletableFuture<>();
    Platform.runLater(() -> { try { f.complete(c.call()); } catch (Throwable e) { f.completeExceptionally(e); } });
    return f.get(10, TimeUnit.SECONDS);
  }

  /** The JFXPanel whose scene holds a node matching the css selector. */
  static JFXPanel panelWith(String selector) throws Exception
  {
    final JFXPanel[] found = new JFXPanel[1];
    waitFor("a JavaFX scene with " + selector, () ->
    {
      try
      {
        for (Frame f : Frame.getFrames())
        {
          JFXPanel p = find(f, selector);
          if (p != null) { found[0] = p; return true; }
        }
        return false;
      }
      catch (Exception e) { return false; }
    });
    return found[0];
  }

  private static JFXPanel find(Container c, String selector) throws Exception
  {
    for (Component k : c.getComponents())
    {
      if (k instanceof JFXPanel)
      {
        JFXPanel p = (JFXPanel)k;
        if (fx(() -> p.getScene() != null && p.getScene().lookup(selector) != null)) return p;
      }
      if (k instanceof Container)
      {
        JFXPanel p = find((Container)k, selector);
        if (p != null) return p;
      }
    }
    return null;
  }

  /** Click the middle of a showing JavaFX node with the left button. */
  static void clickNode(Node n) throws Exception
  {
    Bounds b = fx(() -> n.localToScreen(n.getBoundsInLocal()));
    robot.mouseMove((int)b.getCenterX(), (int)b.getCenterY());
    robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
    robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
    settle();
    fx(() -> null);
    settle();
  }
}
