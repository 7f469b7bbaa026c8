/*
 * Round-trips the gx value types (colors, fonts, pens, brushes, transforms, insets, sizes and
 * geometries) through their string encodings. Malformed strings are also checked, and each must
 * throw the particular exception type the test expects.
 */
package javax.baja.gx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;

import com.tridium.gx.parser.ParseException;
import com.tridium.sys.TestHome;

import javax.baja.sys.BSimple;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The gx values encode to their strings and decode back.
 */
public class GxValueTest
{
  @BeforeAll
  public static void boot() throws Exception
  {
    TestHome.boot();
  }

  /**
   * Checks both directions: the exact encoded text, and that decoding it gives an equal value.
   * decodeFromString is called on the value itself.
   */
  private static void roundTrip(BSimple v, String encoded) throws IOException
  {
    assertEquals(encoded, v.encodeToString());
    assertEquals(v, v.decodeFromString(encoded));
  }

  @Test
  public void valuesEncodeAndDecodeBack() throws IOException
  {
    roundTrip(BColor.make(255, 0, 0), "#ff0000");
    // With four arguments the alpha comes first in the hex: alpha 50 = 0x32, then 142 = 0x8e, 6 =
    // 0x06 and 198 = 0xc6, giving "#328e06c6".
    roundTrip(BColor.make(142, 6, 198, 50), "#328e06c6");
    roundTrip(BColor.NULL, "null");
    assertEquals(BColor.make(0xff0000), BColor.make("red"));
    assertEquals(BColor.black, BColor.make("black"));
    // Three-digit hex doubles each digit, so "#ABC" becomes 0xaabbcc.
    assertEquals(BColor.make(0xaabbcc), BColor.make("#ABC"));
    // Alpha is given as a fraction of 255: 0.2 × 255 = 51.
    assertEquals(BColor.make(142, 6, 198, 51), BColor.make("rgba(142, 6, 198, 0.2)"));
    assertEquals(BColor.transparent, BColor.make("transparent"));

    roundTrip(BFont.make("bold italic 14pt Segoe UI"), "bold italic 14pt Segoe UI");
    assertEquals(BFont.BOLD, BFont.make("bold 11pt SansSerif").getStyle());
    // A pen of width 1 with dash lengths {1, 2} encodes as "1 dash(1,2)"; the default pen is just
    // the width.
    roundTrip(BPen.make(1, new double[] { 1, 2 }), "1 dash(1,2)");
    roundTrip(BPen.DEFAULT, "1");

    // A solid brush encodes as its bare color.
    roundTrip(BColor.blue.toBrush(), "#0000ff");
    roundTrip(BBrush.makeInverse(BColor.white), "inverse(#ffffff)");
    // The second stop's color also encodes alpha first: make(0x80, 0, 0, 0x80) gives "#80800000".
    BBrush.Stop[] stops = { BBrush.stop(0, BColor.white), BBrush.stop(100, BColor.make(0x80, 0, 0, 0x80)) };
    roundTrip(BBrush.makeLinearGradient(stops, BBrush.REFLECT, 90),
      "linearGradient( reflect angle(90) stop(0% #ffffff) stop(100% #80800000) )");
    // The center, radius and focus are written as percentages, in that order, before the stops.
    roundTrip(BBrush.makeRadialGradient(stops, BBrush.PAD, BPoint.make(20, 30), 40, BPoint.make(25, 35)),
      "radialGradient( c(20% 30%) r(40%) f(25% 35%) stop(0% #ffffff) stop(100% #80800000) )");
    BBrush image = BBrush.makeImage(BImage.make("module://icons/x16/folder.png"), BBrush.TILE_X, BBrush.LEFT, BBrush.BOTTOM);
    roundTrip(image, "image( source(module://icons/x16/folder.png) tile(x) halign(left) valign(bottom) )");
    assertSame(BBrush.NULL, BBrush.make("null"));

    roundTrip(BTransform.make(new BTransform.Translate(5, 6), new BTransform.Rotate(45), new BTransform.SkewX(10)),
      "translate(5,6) rotate(45) skewX(10)");
    roundTrip(BTransform.makeScale(2, 3), "scale(2,3)");
    // With a y of 0 the scale is written with one argument, "scale(2)".
    roundTrip(BTransform.makeScale(2, 0), "scale(2)");
    roundTrip(BTransform.DEFAULT, "");

    // Insets take the shortest form: one number when all four sides match, two when top equals
    // bottom and right equals left, and four otherwise.
    roundTrip(BInsets.make(4), "4");
    roundTrip(BInsets.make(1, 2, 1, 2), "1 2");
    roundTrip(BInsets.make(1, 2, 3, 4), "1 2 3 4");
    assertSame(BInsets.NULL, BInsets.make("null"));
    // Sizes are written as doubles ("10.0"), while rectangle geometry uses whole numbers.
    roundTrip(BSize.make(10, 20), "10.0,20.0");
    roundTrip(BRectGeom.make(1, 2, 3, 4), "1,2,3,4");
    // The x and y arrays are paired into points (0,0), (5,5) and (0,10).
    roundTrip(BPolygonGeom.make(new double[] { 0, 5, 0 }, new double[] { 0, 5, 10 }), "0,0 5,5 0,10");
  }

  @Test
  public void malformedStringsGiveParseErrors()
  {
    // Bad syntax inside a value gives ParseException, while leftover or non-numeric tokens give
    // IllegalArgumentException. Errors from decodeFromString come out as IOException.
    assertThrows(ParseException.class, () -> BColor.make("#12345"));
    assertThrows(ParseException.class, () -> BColor.make("nocolor"));
    assertThrows(ParseException.class, () -> BColor.make("rgb(1,2)"));
    assertThrows(IllegalArgumentException.class, () -> BColor.make("#fff #000"));
    assertThrows(IllegalArgumentException.class, () -> BFont.make("bold Arial"));
    assertThrows(ParseException.class, () -> BBrush.make("linearGradient( stop(0% #fff) huh )"));
    assertThrows(ParseException.class, () -> BBrush.make("image( tile(x) )"));
    assertThrows(ParseException.class, () -> BBrush.make("image( source(a.png) tile(z) )"));
    assertThrows(ParseException.class, () -> BTransform.make("rotate(1,2)"));
    assertThrows(IllegalArgumentException.class, () -> BTransform.make("rotate(1) 5"));
    assertThrows(ParseException.class, () -> BInsets.make("1 2 3 4 5"));
    assertThrows(IllegalArgumentException.class, () -> BInsets.make("1 2 x"));
    assertThrows(ParseException.class, () -> BPen.make("dash(1)"));
    assertThrows(IOException.class, () -> BRectGeom.NULL.decodeFromString("1,2,3"));
    assertThrows(IOException.class, () -> BPolygonGeom.NULL.decodeFromString("1,2 3"));
    assertThrows(StringIndexOutOfBoundsException.class, () -> BSize.DEFAULT.decodeFromString("10"));
  }
}
