package com.tridium.ui;

import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import javax.baja.gx.IRectGeom;
import javax.baja.gx.Point;
import javax.baja.ui.BWidget;
import javax.baja.ui.BWidgetShell;
import javax.baja.ui.BWindow;
import javax.imageio.ImageIO;

import com.tridium.sys.TestHome;

/**
 * Drives real windows on the display: waits for shells to open,
 * clicks widgets and types keys with the AWT robot, and saves
 * screenshots under target/screenshots.
 */
public final class UiTestSupport
{
  private UiTestSupport() {}

  public static Robot robot;

  public static void boot() throws Exception
  {
    TestHome.boot();
    if (robot == null)
    {
      // the robot loads GTK 2 unless told otherwise, and JavaFX's glass then cannot load GTK 3
      System.setProperty("jdk.gtk.version", "3");
      robot = new Robot();
      // initialised here, before any window: the toolkit thread making the first mouse event of a
      // window opened under the pointer, while the event thread makes one too, can deadlock the two
      Class.forName("java.awt.event.MouseEvent");
      robot.setAutoDelay(20);
    }
  }

  /**
   * Wait up to half a minute: on a busy display each round trip to the X server can take seconds.
   */
  public static void waitFor(String what, BooleanSupplier condition) throws Exception
  {
    long end = System.currentTimeMillis() + 30000;
    while (!condition.getAsBoolean())
    {
      if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
      Thread.sleep(50);
    }
  }

  /** Wait for an open shell of the class and return it. */
  static <T extends BWidgetShell> T shell(Class<T> cls) throws Exception
  {
    final Object[] found = new Object[1];
    waitFor("an open " + cls.getSimpleName(), () ->
    {
      if (BWidget.getApplication() == null) return false;
      for (BWidgetShell s : BWidget.getApplication().getShells())
        if (cls.isInstance(s) && ((BWindow)s).isShowing() && s.getWidth() > 0) { found[0] = s; return true; }
      return false;
    });
    settle();
    return cls.cast(found[0]);
  }

  /** Wait until the window is showing and laid out. */
  static void shown(BWindow w) throws Exception
  {
    waitFor("the window to show", () -> w.isShowing() && w.getWidth() > 0);
    settle();
  }

  /** Let the event queue and the repaint thread catch up. */
  static void settle() throws Exception
  {
    robot.waitForIdle();
    Thread.sleep(150);
    robot.waitForIdle();
  }

  /** Click the middle of a laid out, showing widget with the left button. */
  static void click(BWidget w) throws Exception
  {
    waitFor("bounds of " + w.getType(), () -> w.getWidth() > 0 && w.getHeight() > 0);
    clickAt(w, w.getWidth()/2, w.getHeight()/2);
  }

  /** Click a point of a showing widget, in its coordinates. */
  static void clickAt(BWidget w, double x, double y) throws Exception
  {
    Point p = onEdt(() -> w.translateToScreen(new Point(x, y)));
    robot.mouseMove((int)p.x, (int)p.y);
    robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
    robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
    settle();
  }

  /** The widgets of the class below a widget, in tree order. */
  static <T extends BWidget> List<T> find(BWidget w, Class<T> cls)
  {
    List<T> list = new ArrayList<>();
    for (BWidget k : w.getChildWidgets())
    {
      if (cls.isInstance(k)) list.add(cls.cast(k));
      list.addAll(find(k, cls));
    }
    return list;
  }

  /** Press and release keys in turn. */
  static void type(int... keyCodes) throws Exception
  {
    for (int k : keyCodes)
    {
      robot.keyPress(k);
      robot.keyRelease(k);
    }
    settle();
  }

  /** Press a key with ctrl held down. */
  static void ctrl(int keyCode) throws Exception
  {
    robot.keyPress(KeyEvent.VK_CONTROL);
    type(keyCode);
    robot.keyRelease(KeyEvent.VK_CONTROL);
    settle();
  }

  public static <T> T onEdt(Callable<T> c) throws Exception
  {
    final Object[] r = new Object[1];
    final Exception[] e = new Exception[1];
    EventQueue.invokeAndWait(() -> { try { r[0] = c.call(); } catch (Exception x) { e[0] = x; } });
    if (e[0] != null) throw e[0];
    @SuppressWarnings("unchecked") T t = (T)r[0];
    return t;
  }

  /** Save a picture of the window to look at. */
  static File screenshot(BWindow w, String name) throws Exception
  {
    settle();
    IRectGeom b = w.getScreenBounds();
    BufferedImage img = robot.createScreenCapture(new Rectangle((int)b.x(), (int)b.y(), (int)b.width(), (int)b.height()));
    File dir = new File("target/screenshots");
    dir.mkdirs();
    File f = new File(dir, name + ".png");
    ImageIO.write(img, "png", f);
    return f;
  }
}
