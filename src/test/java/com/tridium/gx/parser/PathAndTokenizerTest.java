/*
 * Boots a bare home, then checks that BPathGeom parses SVG path strings into segments, re-encodes
 * them, reports bounds and containment, and rejects malformed input with ParseException. A second
 * test captures what Tokenizer.main prints for one input.
 */
package com.tridium.gx.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import com.tridium.sys.TestHome;

import javax.baja.gx.BPathGeom;
import javax.baja.gx.IPathGeom;
import javax.baja.gx.IRectGeom;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * SVG style paths and their bounds; the tokens Tokenizer.main prints.
 */
public class PathAndTokenizerTest
{
  @BeforeAll
  public static void boot() throws Exception
  {
    TestHome.boot();
  }

  @Test
  public void pathsParseAndReportTheirBounds()
  {
    BPathGeom path = BPathGeom.make("M10,20 L30,20 l0-15 H5 v40 Z");
    // Encoding separates the -15 with a comma, and parsing that text gives an equal path.
    assertEquals("M10,20 L30,20 l0,-15 H5 v40 Z", path.encodeToString());
    assertTrue(path.segment(2) instanceof IPathGeom.LineTo && !path.segment(2).isAbsolute());
    assertEquals(path, BPathGeom.make(path.encodeToString()));
    // Points (10,20), (30,20), (30,5), (5,5) and (5,45) give x 5 to 30 and y 5 to 45, so width 25
    // and height 40.
    IRectGeom b = path.bounds();
    assertEquals(5, b.x());
    assertEquals(5, b.y());
    assertEquals(25, b.width());
    assertEquals(40, b.height());

    // numbers after a move repeat it as lines; curves count their control points
    BPathGeom curve = BPathGeom.make("M0 0 10 10 C 0,50 20,-10 30,0");
    assertTrue(curve.segment(1) instanceof IPathGeom.LineTo);
    // Bounds include the control points: y runs from -10 to 50, a height of 60.
    assertEquals(-10, curve.bounds().y());
    assertEquals(60, curve.bounds().height());
    assertTrue(curve.contains(15, 5));

    BPathGeom arc = BPathGeom.make("M0,0 A5,5 0 1,0 10,10");
    IPathGeom.ArcTo a = (IPathGeom.ArcTo)arc.segment(1);
    assertTrue(a.isLargeArc() && !a.isSweep());
    // The arc's numbers and flags come back comma separated.
    assertEquals("M0,0 A5,5,0,1,0,10,10", arc.encodeToString());

    // Fails for no leading move, a move with one number, and an unknown command X.
    assertThrows(ParseException.class, () -> BPathGeom.make("10,20"));
    assertThrows(ParseException.class, () -> BPathGeom.make("M10"));
    assertThrows(ParseException.class, () -> BPathGeom.make("M1,1 X3,3"));
  }

  @Test
  public void tokenizerMainPrintsTheTokens()
  {
    PrintStream saved = System.out;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
    try
    {
      Tokenizer.main(new String[] { "linearGradient( stop(50% #FFF) 'a\\n' 12px -3;x=1 ~ )" });
    }
    finally
    {
      System.setOut(saved);
    }
    // Identifiers and the hex colour are lower-cased, numbers print as doubles with their unit,
    // and the string is re-quoted with its escape kept. The unknown ~ prints as ?~?, and the
    // trailing empty string stands for the final newline.
    assertEquals(String.join("\n", "lineargradient(", "stop(", "50.0%", "#fff", ")", "\"a\\n\"",
      "12.0px", "-3.0", ";", "x", "=", "1.0", "?~?", ")", ""), out.toString(StandardCharsets.UTF_8).replace("\r", ""));
  }
}
