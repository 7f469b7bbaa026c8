/*
 * Writes two px files under the user home before the tests run, then checks them two ways. The
 * first test decodes main.px directly with PxDecoder and inspects the raw tree and its px
 * property. The second loads main.px through a BPxInclude with a variable, waits until the load
 * finishes, and then reloads the nested include to load pump.px.
 */
package com.tridium.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.baja.file.BIFile;
import javax.baja.naming.BOrd;
import javax.baja.sys.BFacets;
import javax.baja.sys.BString;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BCanvasPane;
import javax.baja.ui.px.BPxInclude;
import javax.baja.ui.px.PxDecoder;
import javax.baja.ui.px.PxProperty;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.tridium.sys.Nre;
import com.tridium.sys.TestHome;

/**
 * A px file decodes into its widget tree with its px properties, and
 * a px include loads it through PxIncludeManager: the px property is
 * pushed into its target and the include's variables into the ords.
 */
public class PxDecoderTest
{
  @BeforeAll
  public static void boot() throws Exception
  {
    // The test home must boot before Nre.niagaraUserHome is used to build the px folder.
    TestHome.boot();
    File dir = new File(Nre.niagaraUserHome, "px");
    dir.mkdirs();
    // main.px declares a String px property that targets name/text, and a canvas with a string
    // slot, a label and an include whose ord holds the $(part) variable.
    write(new File(dir, "main.px"),
      "<valueDoc>\n" +
      "  <pxProperty n='title' t='baja:String' v='Boiler 1' targets='name/text'/>\n" +
      "  <p t='bajaui:CanvasPane'>\n" +
      "    <p n='scaleMode' t='baja:String' v='unused'/>\n" +
      "    <p n='name' t='bajaui:Label'><p n='text' v='unnamed'/></p>\n" +
      "    <p n='part' t='bajaui:PxInclude'><p n='ord' v='file:~px/$(part).px'/></p>\n" +
      "  </p>\n" +
      "</valueDoc>\n");
    write(new File(dir, "pump.px"),
      "<valueDoc><p t='bajaui:Label'><p n='text' v='pump'/></p></valueDoc>\n");
  }

  private static void write(File f, String xml) throws Exception
  {
    Files.write(f.toPath(), xml.getBytes(StandardCharsets.UTF_8));
  }

  @Test
  public void pxFileDecodesIntoItsWidgetTree() throws Exception
  {
    PxDecoder decoder = new PxDecoder((BIFile)BOrd.make("file:~px/main.px").get());
    BWidget root = decoder.decodeDocument();

    assertTrue(root instanceof BCanvasPane);
    BWidget[] kids = root.getChildWidgets();
    // The canvas has three slots, but scaleMode is a string rather than a widget, so only the
    // label and the include count as children.
    assertEquals(2, kids.length);
    assertEquals("unnamed", ((BLabel)kids[0]).getText());
    // Plain decoding leaves the $(part) variable unsubstituted in the ord.
    assertEquals(BOrd.make("file:~px/$(part).px"), ((BPxInclude)kids[1]).getOrd());
    assertEquals("unused", root.get("scaleMode").toString());

    PxProperty[] props = decoder.getPxProperties();
    assertEquals(1, props.length);
    assertEquals("title", props[0].getName());
    assertEquals("baja:String", props[0].getTypeSpec());
    assertEquals(BString.make("Boiler 1"), props[0].getValue());
    assertEquals("name/text", props[0].getTargets()[0].getBody());
  }

  @Test
  public void includeLoadsThroughTheManager() throws Exception
  {
    BPxInclude include = new BPxInclude();
    include.setOrd(BOrd.make("file:~px/main.px"));
    // Gives the include the variable part=pump, so $(part).px becomes pump.px in the nested
    // include's ord.
    include.setVariables(BFacets.make("part", BString.make("pump")));
    include.reload();
    waitLoaded(include);

    BWidget root = include.getRootWidget();
    assertTrue(root instanceof BCanvasPane);
    // The decoded root becomes the include's first child widget.
    assertEquals(root, include.getChildWidgets()[0]);
    // the px property went into its target, the variable into the nested include's ord
    assertEquals("Boiler 1", ((BLabel)root.get("name")).getText());
    BPxInclude part = (BPxInclude)root.get("part");
    assertEquals(BOrd.make("file:~px/pump.px"), part.getOrd());

    // The nested include is not loaded with its parent, so it is reloaded here explicitly.
    part.reload();
    waitLoaded(part);
    assertNotNull(part.getRootWidget());
    assertEquals("pump", ((BLabel)part.getRootWidget()).getText());
  }

  /**
   * The manager's worker sleeps on its queue until a load is queued, so
   * a load takes far less than the worker's ten-second wait.
   */
  private static void waitLoaded(BPxInclude include) throws Exception
  {
    // Polls every 20 ms for up to 3000 ms; if the deadline passes, the final assert fails and
    // names the ord.
    long end = System.currentTimeMillis() + 3000;
    while (!include.isLoaded() && System.currentTimeMillis() < end) Thread.sleep(20);
    assertTrue(include.isLoaded(), "loaded " + include.getOrd());
  }
}
