package com.tridium.chart;

import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import javax.baja.gx.IRectGeom;
import javax.baja.ui.BWidget;
import javax.baja.ui.BWidgetShell;
import javax.baja.ui.BWindow;
import javax.imageio.ImageIO;

import com.tridium.ui.UiTestSupport;

/**
 * Waits for chart windows, finds widgets in them and takes
 * screenshots under target/screenshots.
 */
final class ChartTestSupport
{
  private ChartTestSupport() {}

  static Robot robot;

  static void boot() throws Exception
  {
    UiTestSupport.boot();
    robot = UiTestSupport.robot;
  }

  static void waitFor(String what, BooleanSupplier condition) throws Exception
  {
    UiTestSupport.waitFor(what, condition);
  }

  /** Wait for a showing window other than the ones given. */
  static BWindow newWindow(BWidgetShell... before) throws Exception
  {
    final BWindow[] found = new BWindow[1];
    waitFor("a new window", () ->
    {
      if (BWidget.getApplication() == null) return false;
      outer:
      for (BWidgetShell s : BWidget.getApplication().getShells())
      {
        for (BWidgetShell b : before) if (b == s) continue outer;
        if (s instanceof BWindow && ((BWindow)s).isShowing() && s.getWidth() > 0) { found[0] = (BWindow)s; return true; }
      }
      return false;
    });
    settle();
    return found[0];
  }

  static BWidgetShell[] shells()
  {
    return BWidget.getApplication() == null ? new BWidgetShell[0] : BWidget.getApplication().getShells();
  }

  /** The first widget of the class in the tree, depth first. */
  static <T> T find(BWidget root, Class<T> cls)
  {
    if (cls.isInstance(root)) return cls.cast(root);
    for (BWidget k : root.getChildWidgets())
    {
      T t = find(k, cls);
      if (t != null) return t;
    }
    return null;
  }

  static void settle() throws Exception
  {
    robot.waitForIdle();
    Thread.sleep(300);
    robot.waitForIdle();
  }

  static <T> T onEdt(Callable<T> c) throws Exception
  {
    return UiTestSupport.onEdt(c);
  }

  /** Save a picture of the window and return it. */
  static BufferedImage screenshot(BWindow w, String name) throws Exception
  {
    settle();
    IRectGeom b = w.getScreenBounds();
    BufferedImage img = robot.createScreenCapture(new Rectangle((int)b.x(), (int)b.y(), (int)b.width(), (int)b.height()));
    File dir = new File("target/screenshots");
    dir.mkdirs();
    ImageIO.write(img, "png", new File(dir, name + ".png"));
    return img;
  }

  /** The number of distinct colours in a region of an image. */
  static int colours(BufferedImage img, int x, int y, int w, int h)
  {
    java.util.Set<Integer> set = new java.util.HashSet<>();
    for (int i=x; i<Math.min(img.getWidth(), x+w); ++i)
      for (int j=y; j<Math.min(img.getHeight(), y+h); ++j)
        set.add(img.getRGB(i, j) & 0xffffff);
    return set.size();
  }
}
