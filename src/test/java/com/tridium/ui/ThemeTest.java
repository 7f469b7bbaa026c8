/*
 * Measures and screenshots one small window under each theme and compares what each theme gives:
 * fonts, widget heights, scroll bar width, check box size and a painted background pixel. The
 * installed theme is process-wide state. Theme.installDefaultTheme picks curium when the
 * bajaui.touchscreen property is true, and Theme.installCustomTheme loads a stylesheet by name.
 * restoreDefaultTheme resets both after each test. look and expander open a real frame through
 * UiTestSupport, read values once it shows, and close it in a finally block, while stylesheet
 * parsing and selection are checked through NSSReader with no window.
 */
package com.tridium.ui;

import static com.tridium.ui.UiTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.baja.gx.BBrush;
import javax.baja.gx.BFont;
import javax.baja.gx.Point;
import javax.baja.gx.RectGeom;
import javax.baja.ui.BButton;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BFrame;
import javax.baja.ui.BLabel;
import javax.baja.ui.BScrollBar;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BOrientation;
import javax.baja.ui.pane.BExpandablePane;
import javax.baja.ui.pane.BGridPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.tridium.gx.awt.AwtEnv;
import com.tridium.gx.awt.AwtGraphics;
import com.tridium.gx.awt.ImageManager;
import com.tridium.ui.theme.Theme;
import com.tridium.ui.theme.curium.CuriumExpandablePaneTheme;
import com.tridium.ui.theme.curium.CuriumWidgetTheme;
import com.tridium.ui.theme.custom.CustomExpandablePaneTheme;
import com.tridium.ui.theme.custom.CustomWidgetTheme;
import com.tridium.ui.theme.custom.nss.NSS;
import com.tridium.ui.theme.custom.nss.NSSException;
import com.tridium.ui.theme.custom.nss.NSSReader;
import com.tridium.ui.theme.palladium.PalladiumExpandablePaneTheme;
import com.tridium.ui.theme.palladium.PalladiumWidgetTheme;

/**
 * The same windows painted under palladium, curium and the custom
 * stylesheet theme, and expandable panes under each.
 */
class ThemeTest
{
  /**
   * Runs after every test, failing ones included, because the touchscreen property and the
   * installed theme are global and would otherwise carry into the next test.
   */
  @AfterEach
  void restoreDefaultTheme()
  {
    // The property is cleared before the reinstall below so that the default install no longer
    // sees a touchscreen.
    System.clearProperty("bajaui.touchscreen");
    Theme.installDefaultTheme();
    // Also resets the image manager's active theme to null, so image lookups stop following the
    // theme of the test that just ran.
    ImageManager.setActiveTheme(null);
  }

  @Test
  void palladiumAndCuriumPaintTheSameWindowEachInItsLook() throws Exception
  {
    boot();
    Look palladium = look("theme-palladium");
    assertTrue(Theme.widget() instanceof PalladiumWidgetTheme);

    // The property is read when a theme is installed, so installDefaultTheme has to be called
    // again after setting it before curium takes over.
    System.setProperty("bajaui.touchscreen", "true");
    Theme.installDefaultTheme();
    assertTrue(Theme.widget() instanceof CuriumWidgetTheme, "a touchscreen gets curium");
    Look curium = look("theme-curium");

    // Each Look was measured under its own theme, so these pairs compare the two themes on the
    // same widgets.
    assertEquals(BFont.make("11pt SansSerif"), palladium.font);
    assertEquals(BFont.make("14pt Arial"), curium.font);
    assertTrue(curium.labelHeight > palladium.labelHeight, curium.labelHeight + " vs " + palladium.labelHeight);
    assertTrue(curium.buttonHeight > palladium.buttonHeight, curium.buttonHeight + " vs " + palladium.buttonHeight);
    assertEquals(15, palladium.scrollWidth);
    assertEquals(30, curium.scrollWidth);
    assertEquals(13, palladium.checkBoxSize);
    assertEquals(20, curium.checkBoxSize);
    // Pixels are compared as 24-bit RGB because look masks off the alpha byte.
    assertEquals(0xcccccc, palladium.windowPixel);
    assertEquals(0xbfbfd0, curium.windowPixel);
  }

  @Test
  void customThemeInstallsFromItsStylesheetAndPaintsWithItsValues() throws Exception
  {
    boot();
    // Installs the stylesheet named custom, and the assertions below read values that come from
    // that sheet once its macros are resolved.
    Theme.installCustomTheme(null, "custom");
    assertTrue(Theme.widget() instanceof CustomWidgetTheme);
    // macros of the sheet resolved
    assertEquals(BBrush.make("#3a6ea5"), Theme.widget().getSelectionBackground());
    assertEquals(BFont.make("12pt sansserif"), Theme.widget().getTextFont());
    assertEquals(BFont.make("11pt sansserif"), Theme.menuItem().getAcceleratorFont());
    assertEquals(20, Theme.expandablePane().getExpanderWidth());
    Look custom = look("theme-custom");
    assertEquals(0xdde4ec, custom.windowPixel);
    assertEquals(BFont.make("12pt sansserif"), custom.font);

    // a sheet extending it: its own values win, the rest comes from the parent, and
    // the parent's macro references take this sheet's definitions
    Theme.installCustomTheme(null, "custom/extended");
    assertTrue(Theme.widget() instanceof CustomWidgetTheme);
    assertEquals(BBrush.make("#b03a2e"), Theme.widget().getSelectionBackground());
    assertEquals(BFont.make("12pt sansserif"), Theme.widget().getTextFont());
    // 22 against the parent's 20 shows the extended sheet's own value replacing the inherited one.
    assertEquals(22, Theme.expandablePane().getExpanderWidth());
    assertEquals(0xfdf6e3, look("theme-custom-extended").windowPixel);

    // a syntax error falls back to the default theme
    Theme.installCustomTheme(null, "custom/broken");
    // Both the widget theme and the expandable pane theme are checked, so the fallback is
    // confirmed for more than one part of the theme.
    assertTrue(Theme.widget() instanceof PalladiumWidgetTheme);
    assertTrue(Theme.expandablePane() instanceof PalladiumExpandablePaneTheme);
    assertNull(Theme.getInstalledThemeName(), "the broken sheet is not recorded as installed");
  }

  @Test
  void stylesheetRulesRejectWhatTheCodeRejects()
  {
    // Rejected because the value references a macro that is never defined.
    assertThrows(NSSException.class, () -> NSSReader.readFromString("button { color: $nothing; }"));
    // Rejected because a value appears between the property name and the colon.
    assertThrows(NSSException.class, () -> NSSReader.readFromString("button { color #fff : #000; }"));
    // Rejected because the #extends directive comes after a declaration.
    assertThrows(NSSException.class, () -> NSSReader.readFromString("color #fff; #extends \"module://themecustom/nss/theme.nss\";"));
  }

  @Test
  void stylesheetValuesKeepTheirSignAndFollowIdClassAndTag() throws Exception
  {
    boot();
    AwtEnv.get();
    // Holds a class rule, an id rule that sets only font, and a tag rule; the space-separated path
    // selects label's width as the double -2.0, keeping its sign.
    NSS nss = NSSReader.readFromString(".disabled { color: #666; } #name { font: 9pt sansserif; } label { color: #111; width: -2; }");
    assertEquals(-2.0, nss.select("label width"));
    BLabel label = new BLabel("Named");
    // The id matches the #name rule, but that rule has no color, so the lookup below still falls
    // through to the label tag rule.
    label.setStyleId("name");
    assertEquals(BBrush.make("#111"), nss.select(label, "label", "color"), "an id rule without the value leaves the tag's");
    // Disabling the label is expected to bring the .disabled rule into play, and the assertion
    // below shows it winning over the tag's color.
    label.setEnabled(false);
    assertEquals(BBrush.make("#666"), nss.select(label, "label", "color"), "the disabled class beats the tag");
  }

  @Test
  void expandablePaneExpandsAndCollapsesUnderEachTheme() throws Exception
  {
    boot();
    // Gives the expected button width and the exact RGB of the arrow pixels for each theme.
    expander("palladium", PalladiumExpandablePaneTheme.class, 16, 0x000000);

    System.setProperty("bajaui.touchscreen", "true");
    Theme.installDefaultTheme();
    expander("curium", CuriumExpandablePaneTheme.class, 25, 0x000000);

    Theme.installCustomTheme(null, "custom");
    // The custom arrow color is the same #3a6ea5 that the sheet gave as the selection background
    // earlier in this file.
    expander("custom", CustomExpandablePaneTheme.class, 20, 0x3a6ea5);
  }

////////////////////////////////////////////////////////////////
// Support
////////////////////////////////////////////////////////////////

  static class Look
  {
    BFont font;
    /**
     * labelHeight and buttonHeight are laid-out heights, while scrollWidth is the vertical bar's
     * preferred width and not its laid-out width.
     */
    double labelHeight, buttonHeight, scrollWidth;
    int checkBoxSize, windowPixel; // the window's control background
  }

  /** Open the one window under the installed theme and measure it. */
  private static Look look(String name) throws Exception
  {
    // The same four widgets in a one-column grid are built for every theme, so the measured values
    // differ only through the theme.
    BLabel label = new BLabel("Themed label");
    BButton button = new BButton("Push");
    BCheckBox check = new BCheckBox("Check");
    BScrollBar scroll = new BScrollBar(BOrientation.vertical);
    BGridPane grid = new BGridPane(1);
    grid.add("label", label);
    grid.add("button", button);
    grid.add("check", check);
    grid.add("scroll", scroll);
    // The frame is created and opened on the event thread, and onEdt returns it so the finally
    // block can close it.
    BFrame frame = onEdt(() -> { BFrame f = new BFrame(name, grid); f.setScreenBounds(900, 640, 300, 260); f.open(); return f; });
    try
    {
      shown(frame);
      screenshot(frame, name);
      // Paints the grid off screen so the pixel read below does not depend on what else is on the
      // shared display.
      BufferedImage img = render(grid);
      Look look = new Look();
      look.font = Theme.label().getTextFont(label);
      look.labelHeight = label.getHeight();
      look.buttonHeight = button.getHeight();
      look.scrollWidth = scroll.getPreferredWidth();
      look.checkBoxSize = Theme.checkBox().getCheckBoxSize();
      // Samples the pixel three in from the rendered grid's bottom-right corner and masks off
      // alpha; the expected values treat that spot as the background fill from render.
      look.windowPixel = img.getRGB(img.getWidth() - 3, img.getHeight() - 3) & 0xffffff;
      return look;
    }
    finally
    {
      // Closing happens on the event thread even when an assertion above failed, so no window
      // stays open for later tests.
      onEdt(() -> { frame.close(); return null; });
    }
  }

  /** Open an expandable pane, expand and collapse it with its button, and check the button's paint. */
  private static void expander(String name, Class<?> themeClass, double width, int arrow) throws Exception
  {
    // Precondition: the theme installed by the caller must be the expected expandable pane theme
    // before anything is measured.
    assertTrue(themeClass.isInstance(Theme.expandablePane()), name);
    BLabel details = new BLabel("Details");
    BExpandablePane pane = new BExpandablePane(new BLabel("Summary"), details);
    BGridPane grid = new BGridPane(1);
    grid.add("pane", pane);
    BFrame frame = onEdt(() -> { BFrame f = new BFrame(name, grid); f.setScreenBounds(900, 640, 300, 200); f.open(); return f; });
    try
    {
      shown(frame);
      // The geometry is in the pane's coordinates, which are also the coordinates of the image
      // that shot renders from the pane.
      RectGeom b = pane.getButtonGeom();
      assertEquals(width, b.width, name);
      // A collapsed pane must give -1 from arrowDirection, meaning the arrow rows are widest at
      // the top.
      assertEquals(-1, arrowDirection(shot(frame, pane, "expander-" + name + "-collapsed"), pane, arrow), name + " collapsed points down");

      // Posts a press and release at the centre of the expander button, and the pane is expected
      // to toggle open.
      post(pane, b.x + b.width/2, b.y + b.height/2);
      assertTrue(pane.isExpanded(), name);
      assertTrue(details.getHeight() > 0, name);
      assertEquals(1, arrowDirection(shot(frame, pane, "expander-" + name + "-expanded"), pane, arrow), name + " expanded points up");

      // The second click at the same point must collapse the pane again, and the details label
      // then gets zero height.
      post(pane, b.x + b.width/2, b.y + b.height/2);
      assertFalse(pane.isExpanded(), name);
      assertEquals(0, details.getHeight(), name);
    }
    finally
    {
      onEdt(() -> { frame.close(); return null; });
    }
  }

  /** 1 when the arrow in the button is widest at its bottom (points up), -1 when widest at its top. */
  private static int arrowDirection(BufferedImage img, BExpandablePane pane, int arrow)
  {
    RectGeom b = pane.getButtonGeom();
    int first = -1, last = -1;
    int firstWidth = 0, lastWidth = 0;
    // Each row of the button counts only pixels exactly equal to the arrow color, skipping the
    // button's first and last columns; rows with no such pixel are ignored.
    for (int y = 0; y < (int)b.height; y++)
    {
      int n = 0;
      for (int x = 1; x < (int)b.width - 1; x++)
        if ((img.getRGB((int)b.x + x, (int)b.y + y) & 0xffffff) == arrow) n++;
      if (n == 0) continue;
      // Only the first row with arrow pixels sets first and firstWidth, while last and lastWidth
      // are overwritten on every such row.
      if (first < 0) { first = y; firstWidth = n; }
      last = y;
      lastWidth = n;
    }
    // Fails when no pixel of the arrow color was found, which can happen if the theme paints its
    // arrow in another color.
    assertTrue(first >= 0, "no arrow painted in the expander button");
    // For rows 1, 3 and 5 pixels wide, compare(5, 1) gives 1 (points up); for 5, 3 and 1 it gives
    // -1; equal end widths give 0, which matches neither expectation.
    return Integer.compare(lastWidth, firstWidth);
  }

  /**
   * Click a point of a widget by posting the press and release to its
   * shell's AWT panel, so that the pointer of a display shared with other
   * test runs cannot take the click elsewhere.
   */
  private static void post(BWidget w, double x, double y) throws Exception
  {
    // The shell manager is cast to an AWT Component so that the mouse events can be addressed to
    // it directly.
    Component c = (Component)w.getShellManager();
    Point p = onEdt(() -> w.translateToScreen(new Point(x, y)));
    java.awt.Point o = onEdt(() -> c.getLocationOnScreen());
    // Converts screen coordinates to the component's own; for example, a point at screen (950,
    // 700) in a component at (900, 640) becomes (50, 60).
    int px = (int)p.x - o.x, py = (int)p.y - o.y;
    EventQueue q = Toolkit.getDefaultToolkit().getSystemEventQueue();
    long when = System.currentTimeMillis();
    // The press carries BUTTON1_DOWN_MASK and the release is stamped 50 ms later with no mask.
    q.postEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, when, InputEvent.BUTTON1_DOWN_MASK, px, py, 1, false, MouseEvent.BUTTON1));
    q.postEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, when + 50, 0, px, py, 1, false, MouseEvent.BUTTON1));
    // Posting only queues the events, so settle waits for the event thread to handle them before
    // the caller checks the pane.
    settle();
  }

  /** Save a screenshot to look at, and paint the widget off screen to read its pixels. */
  private static BufferedImage shot(BFrame frame, BWidget w, String name) throws Exception
  {
    screenshot(frame, name);
    return render(w);
  }

  /** Paint a laid out widget into an image, over the control background as the shell clears it. */
  private static BufferedImage render(BWidget w) throws Exception
  {
    return onEdt(() ->
    {
      // Integer sizes come from truncating the widget's double size, and TYPE_INT_RGB has no alpha
      // channel.
      BufferedImage img = new BufferedImage((int)w.getWidth(), (int)w.getHeight(), BufferedImage.TYPE_INT_RGB);
      Graphics2D g2 = img.createGraphics();
      try
      {
        AwtGraphics g = new AwtGraphics(g2);
        // The rectangle is filled before painting, so any area the widget leaves unpainted reads
        // as the control background.
        g.setBrush(Theme.widget().getControlBackground());
        g.fillRect(0, 0, w.getWidth(), w.getHeight());
        w.paint(g);
      }
      finally
      {
        // The AWT graphics is disposed even if paint throws.
        g2.dispose();
      }
      return img;
    });
  }
}
