package com.tridium.ui;

import static com.tridium.ui.UiTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BEllipseGeom;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBinding;
import javax.baja.ui.BFrame;
import javax.baja.ui.BLabel;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BCanvasPane;
import javax.baja.ui.shape.BEllipse;

import org.junit.jupiter.api.Test;

import com.tridium.sys.Nre;

/**
 * A px page written to a folder loads through PxCache into a frame:
 * its widgets sit where their layouts put them, an NPxInclude shows
 * another px filled, flipped and turned, and a Binder pushes the
 * value of a bound live component into a label, also once it stopped
 * and started again.
 */
class PxPageTest
{
  @Test
  void pxPageShowsIncludesAndLiveValues() throws Exception
  {
    boot();
    File dir = Files.createTempDirectory(Nre.niagaraUserHome.toPath(), "pxpage").toFile();
    String base = "file:~" + dir.getName() + "/";
    write(new File(dir, "main.px"),
      "<valueDoc>\n" +
      "  <p t='bajaui:CanvasPane'>\n" +
      "    <p n='viewSize' v='400,300'/>\n" +
      "    <p n='status' t='bajaui:Label'>\n" +
      "      <p n='text' v='unbound'/>\n" +
      "      <p n='layout' t='bajaui:Layout' v='10,10,150,20'/>\n" +
      "      <p n='binding' t='bajaui:TestTextBinding'><p n='ord' v='slot:/pump/out'/></p>\n" +
      "    </p>\n" +
      "    <p n='tank' t='bajaui:NPxInclude'>\n" +
      "      <p n='ord' v='" + base + "tank.px'/>\n" +
      "      <p n='layout' v='200,50,100,40'/>\n" +
      "      <p n='fill' v='#ff0000'/>\n" +
      "      <p n='rotation' v='90'/>\n" +
      "      <p n='flip' v='true'/>\n" +
      "    </p>\n" +
      "  </p>\n" +
      "</valueDoc>\n");
    write(new File(dir, "tank.px"),
      "<valueDoc>\n" +
      "  <p t='bajaui:CanvasPane'>\n" +
      "    <p n='viewSize' v='100,40'/>\n" +
      "    <p n='level' t='bajaui:Ellipse'><p n='layout' t='bajaui:Layout' v='fill'/><p n='geom' v='0,0,100,10'/><p n='fill' v='#0000ff'/></p>\n" +
      "  </p>\n" +
      "</valueDoc>\n");

    // the live component the label is bound to
    BComponent root = new BComponent();
    BComponent pump = new BComponent();
    pump.add("out", BString.make("off"));
    root.add("pump", pump);
    BComponentSpace space = new BComponentSpace("pxpage", "pxpage", BOrd.make("local:"));
    space.setRootComponent(root);
    root.start();

    PxCache.Item item = PxCache.get(BOrd.make(base + "main.px").resolve(), "", null);
    BCanvasPane page = (BCanvasPane)item.shell.getContent();
    item.shell.setContent(new BNullWidget());
    BLabel status = (BLabel)page.get("status");
    BNPxInclude tank = (BNPxInclude)page.get("tank");
    BFrame frame = onEdt(() -> { BFrame f = new BFrame("Px page", page); f.setScreenBounds(60, 60, 500, 400); f.open(); return f; });
    Binder binder = new Binder(status);
    try
    {
      shown(frame);
      // the label sits where its layout puts it in the view
      assertEquals(10, status.getX());
      assertEquals(150, status.getWidth());

      // the include loaded, turned a quarter: it stands upright and its root lies across
      waitFor("the include loaded and turned", () -> tank.isLoaded() && tank.getWidth() == 40);
      waitFor("the include laid out", () -> tank.getRootWidget().getWidth() == 100);
      assertEquals(200, tank.getX());
      assertEquals(50, tank.getY());
      assertEquals(100, tank.getHeight());
      assertEquals(40, tank.getRootWidget().getHeight());
      // flipped top to bottom in its 40 high view, and filled with the hue of the fill
      BEllipse level = (BEllipse)tank.getRootWidget().get("level");
      assertEquals(BEllipseGeom.make(0, 30, 100, 10), level.getGeom());
      assertEquals(BColor.make("#ff0000"), ((BBrush.Solid)level.getFill().getPaint()).getColor());
      // a quarter turn the other way is laid out the same
      onEdt(() -> { tank.setRotation(-90); tank.relayout(); return null; });
      settle();
      assertEquals(100, onEdt(() -> tank.getRootWidget().getWidth()), "the root lies across at -90");

      // the binder pushes the live value and each later change
      BBinding binding = (BBinding)status.get("binding");
      binder.bind(binding);
      binder.start(BOrd.make("slot:/").resolve(space), null);
      waitFor("the bound value", () -> "off".equals(status.getText()));
      pump.set("out", BString.make("on"));
      waitFor("the changed value", () -> "on".equals(status.getText()));
      // stopped and started again, as when the view leaves and comes back, it binds again
      binder.stop();
      binder.start(BOrd.make("slot:/").resolve(space), null);
      pump.set("out", BString.make("off"));
      waitFor("the value after a restart", () -> "off".equals(status.getText()));
      screenshot(frame, "px-page");
    }
    finally
    {
      binder.stop();
      onEdt(() -> { frame.close(); return null; });
      root.stop();
    }
  }

  private static void write(File f, String xml) throws Exception
  {
    Files.write(f.toPath(), xml.getBytes(StandardCharsets.UTF_8));
  }

  /**
   * Shows the bound value as its label's text.
   */
  public static class BTestTextBinding
    extends BBinding
  {
    public static final Type TYPE = Sys.loadType(BTestTextBinding.class);
    public Type getType() { return TYPE; }

    public void targetChanged()
    {
      ((BLabel)getWidget()).setText(getTarget().get().toString());
    }
  }
}
