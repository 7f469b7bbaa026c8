/*
 * Boots a station home, writes small solid-colour PNGs into it, and paints through AwtEnv's gx
 * Graphics onto TYPE_INT_ARGB BufferedImages with anti-aliasing off, then checks exact pixels.
 * Other tests cover push and pop of graphics state, the match between BTransform and
 * AwtGraphics.toAffine, and path conversion by AwtGraphics.toShape. They also cover gradient
 * placement, font peer metrics against AWT FontMetrics, and the image cache in ImageManager. The
 * image and graphics helpers serve every pixel test; boot sets home once for png and the file
 * ords.
 */
package com.tridium.gx.awt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.gx.BImage;
import javax.baja.gx.BPathGeom;
import javax.baja.gx.BPen;
import javax.baja.gx.BTransform;
import javax.baja.gx.Graphics;
import javax.baja.gx.Point;
import javax.baja.gx.RectGeom;
import javax.imageio.ImageIO;

import com.tridium.gx.FontPeer;
import com.tridium.gx.GxEnv;
import com.tridium.sys.TestHome;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Painting through the gx Graphics of the AWT environment reaches
 * the pixels of a Java2D surface where the geometry says.
 */
public class AwtGraphicsTest
{
  @BeforeAll
  public static void boot() throws Exception
  {
    // The PNGs are written under this directory and read back through file:^ ords, so both must
    // resolve to the same place.
    home = TestHome.bootWithStationHome();
  }

  /**
   * ARGB values as getRGB returns them; NONE is the transparent zero that every untouched pixel of
   * a new TYPE_INT_ARGB image holds.
   */
  private static final int RED = 0xffff0000, BLUE = 0xff0000ff, GREEN = 0xff00ff00, NONE = 0;

  private static BufferedImage image(int w, int h)
  {
    return new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
  }

  /** Graphics over the image as the shell makes it, without anti-aliasing so edges are exact. */
  private static Graphics graphics(BufferedImage img)
  {
    Graphics2D g2d = img.createGraphics();
    // Hints are set as makeHighQuality sets them. Anti-aliasing is then turned off so a filled
    // edge is a whole pixel and exact comparisons hold.
    AwtEnv.makeHighQuality(g2d);
    Graphics g = AwtEnv.get().makeGraphics(g2d);
    g.useAntiAliasing(false);
    return g;
  }

  private static void png(String name, int w, int h, int argb) throws Exception
  {
    BufferedImage img = image(w, h);
    // Sets every pixel, so the PNG is one opaque colour across its width and height.
    for (int x = 0; x < w; ++x)
      for (int y = 0; y < h; ++y)
        img.setRGB(x, y, argb);
    ImageIO.write(img, "png", new File(home, name));
  }

  @Test
  public void paintingReachesThePixels() throws Exception
  {
    png("dot.png", 4, 3, BLUE);
    BufferedImage img = image(100, 60);
    Graphics g = graphics(img);
    assertTrue(GxEnv.get() instanceof AwtEnv);

    g.setBrush(BColor.make(255, 0, 0));
    // Covers x 10 to 29 and y 10 to 19; the right and bottom edges at 30 and 20 stay empty.
    g.fillRect(10, 10, 20, 10);
    assertEquals(RED, img.getRGB(10, 10));
    assertEquals(RED, img.getRGB(29, 19));
    assertEquals(NONE, img.getRGB(30, 19));
    assertEquals(NONE, img.getRGB(29, 20));

    g.setBrush(BColor.blue);
    g.setPen(BPen.make(1));
    // A 1 pixel pen on y=40 paints both end points, 0 and 50, and no row above or below.
    g.strokeLine(0, 40, 50, 40);
    assertEquals(BLUE, img.getRGB(0, 40));
    assertEquals(BLUE, img.getRGB(50, 40));
    assertEquals(NONE, img.getRGB(25, 39));
    assertEquals(NONE, img.getRGB(25, 41));

    // a 3 pixel pen, dashed 4 on 4 off
    g.setPen(BPen.make(3, new double[] { 4, 4 }));
    // Width 3 covers rows 49 to 51. Dashes are on for x 0 to 3, off for 4 to 7 and on again from
    // 8, so x 6 is empty and x 9 is painted.
    g.strokeLine(0, 50, 40, 50);
    assertEquals(BLUE, img.getRGB(1, 49));
    assertEquals(BLUE, img.getRGB(1, 51));
    assertEquals(NONE, img.getRGB(6, 50));
    assertEquals(BLUE, img.getRGB(9, 50));

    // text from the baseline up by the ascent, as wide as the font measures it
    BFont font = BFont.make("bold 14pt SansSerif");
    g.setBrush(BColor.black);
    g.setFont(font);
    g.drawString("Hi", 60, 40);
    // Expected box: from baseline 40 minus the ascent down to baseline plus the descent, and from
    // x 60 across font.width of the text.
    Rectangle2D box = new Rectangle2D.Double(60, 40 - font.getAscent(), font.width("Hi"), font.getAscent() + font.getDescent());
    int inside = 0;
    for (int x = 55; x < 100; ++x)
      for (int y = 20; y < 48; ++y)
      {
        if (img.getRGB(x, y) == NONE) continue;
        // Tests the pixel's centre, so glyph pixels along the box edge still count as inside.
        assertTrue(box.contains(x + 0.5, y + 0.5), x + "," + y);
        inside++;
      }
    // Keeps the test from passing with no text drawn at all.
    assertTrue(inside > 20);

    // the image's pixels at its place
    g.drawImage(BImage.make("file:^dot.png"), 80, 5);
    // The 4 by 3 image placed at (80,5) covers x 80 to 83 and y 5 to 7.
    assertEquals(BLUE, img.getRGB(80, 5));
    assertEquals(BLUE, img.getRGB(83, 7));
    assertEquals(NONE, img.getRGB(84, 7));
    assertEquals(NONE, img.getRGB(83, 8));

    // a path outline
    g.setBrush(BColor.make(0x00ff00));
    // The path traces a rectangle from (40,0) to (50,5), so columns 40 to 49 and rows 0 to 4 are
    // filled.
    g.fill(BPathGeom.make("M40,0 l10,0 v5 h-10 Z"));
    assertEquals(GREEN, img.getRGB(40, 0));
    assertEquals(GREEN, img.getRGB(49, 4));
    assertEquals(NONE, img.getRGB(50, 4));
    g.dispose();
  }

  @Test
  public void popRestoresTransformClipAndPaint()
  {
    BufferedImage img = image(40, 40);
    Graphics g = graphics(img);
    g.setBrush(BColor.make(255, 0, 0));
    // Saves the state that pop must bring back: the red brush, the default pen, no offset and no
    // clip.
    g.push();
    g.translate(10, 10);
    g.clip(0, 0, 5, 5);
    g.setBrush(BColor.make(0x00ff00));
    g.setPen(BPen.make(4));
    // The clip is reported in translated coordinates, 0,0 5x5, not at its device place 10,10.
    assertEquals(new RectGeom(0, 0, 5, 5).toString(), g.getClipBounds().toString());
    // The fill reaches far beyond the clip, but only the 5 by 5 clip at device 10 to 14 is
    // painted.
    g.fillRect(-10, -10, 40, 40);
    g.pop();

    // only the clip at the translated place was filled
    assertEquals(GREEN, img.getRGB(10, 10));
    assertEquals(GREEN, img.getRGB(14, 14));
    assertEquals(NONE, img.getRGB(15, 14));
    assertEquals(NONE, img.getRGB(9, 10));

    // after pop: no offset, no clip, the brush and pen of before
    assertEquals(BPen.DEFAULT, g.getPen());
    // Clip bounds start at 0 again and span at least the 40 pixel image, so neither the offset nor
    // the clip survived.
    assertEquals(0, g.getClipBounds().x());
    assertTrue(g.getClipBounds().width() >= 40);
    g.fillRect(30, 30, 10, 10);
    assertEquals(RED, img.getRGB(30, 30));
    assertEquals(RED, img.getRGB(39, 39));
  }

  @Test
  public void transformsMapPointsAsTheGxMatrix()
  {
    BTransform t = BTransform.make("translate(5,7) rotate(30) scale(2,3) skewX(10)");
    java.awt.geom.AffineTransform a = AwtGraphics.toAffine(t);
    // Three points, the origin among them, must land where the gx matrix puts them, to within
    // 1e-9.
    for (double[] p : new double[][] { { 0, 0 }, { 1, 2 }, { -3, 4 } })
    {
      Point gx = t.transform(new Point(p[0], p[1]), null);
      java.awt.geom.Point2D awt = a.transform(new java.awt.geom.Point2D.Double(p[0], p[1]), null);
      assertEquals(gx.x, awt.getX(), 1e-9);
      assertEquals(gx.y, awt.getY(), 1e-9);
    }

    // a rotation by 90 turns x onto y
    BufferedImage img = image(20, 20);
    Graphics g = graphics(img);
    g.setBrush(BColor.make(0x00ff00));
    // Translate then rotate maps user (x,y) to device (10-y, x). The 6 by 2 rect at (2,2) lands on
    // device x 6 to 8 and y 2 to 8, so pixel (6,4) is inside and (12,4) is not.
    g.translate(10, 0);
    g.transform(BTransform.makeRotate(90));
    g.fillRect(2, 2, 6, 2);
    assertEquals(GREEN, img.getRGB(6, 4));
    assertEquals(NONE, img.getRGB(12, 4));
  }

  @Test
  public void pathsFollowTheSvgRules()
  {
    // relative points, close back to the start of the subpath, a second subpath
    Shape s = AwtGraphics.toShape(BPathGeom.make("M10,10 l10,0 l0,10 z m15,5 l1,0"));
    // After z the point is back at (10,10), so m15,5 starts the second subpath at (25,15). The
    // line to (26,15) makes the bounds x 10 to 26 and y 10 to 20.
    assertEquals(new Rectangle2D.Double(10, 10, 16, 10), s.getBounds2D());

    // a clockwise half circle over the top from (0,10) to (20,10)
    Rectangle2D arc = AwtGraphics.toShape(BPathGeom.make("M0,10 A10,10 0 0 1 20,10")).getBounds2D();
    assertEquals(0, arc.getX(), 1e-6);
    assertEquals(0, arc.getY(), 1e-6);
    assertEquals(20, arc.getWidth(), 1e-6);
    assertEquals(10, arc.getHeight(), 1e-6);

    // a smooth curve reflects the control point before it: symmetric bumps up then down
    Rectangle2D wave = AwtGraphics.toShape(BPathGeom.make("M0,0 C0,-10 10,-10 10,0 S20,10 20,0")).getBounds2D();
    assertEquals(-wave.getY(), wave.getMaxY(), 1e-9);
  }

  @Test
  public void gradientsAreLaidOverTheGeometry()
  {
    BufferedImage img = image(200, 10);
    Graphics g = graphics(img);
    g.setBrush(BBrush.makeLinearGradient(new BBrush.Stop[] {
      BBrush.stop(0, BColor.make(0, 0, 0)), BBrush.stop(100, BColor.make(0, 0, 255)) }));
    // Two rects are filled with one brush, and each must run black to blue across its own 100
    // pixels, so the gradient follows each shape.
    g.fillRect(0, 0, 100, 10);
    g.fillRect(100, 0, 100, 10);
    for (int x0 : new int[] { 0, 100 })
    {
      // The low byte is blue: near 0 at the left, around half at the middle and near full at the
      // right edge.
      assertTrue((img.getRGB(x0 + 1, 5) & 0xff) < 10);
      assertTrue((img.getRGB(x0 + 50, 5) & 0xff) > 100);
      assertTrue((img.getRGB(x0 + 50, 5) & 0xff) < 155);
      assertTrue((img.getRGB(x0 + 98, 5) & 0xff) > 245);
    }
  }

  @Test
  public void fontPeerMeasuresAsJavaAwt()
  {
    BFont font = BFont.make("bold italic 14pt SansSerif");
    FontPeer peer = font.getPeer();
    Graphics2D g = image(1, 1).createGraphics();
    AwtEnv.makeHighQuality(g);
    FontMetrics fm = g.getFontMetrics(new Font("SansSerif", Font.BOLD | Font.ITALIC, 14));
    // The peer must report what AWT measures for the same font under the same hints, metric by
    // metric.
    assertEquals(fm.getAscent(), peer.getAscent());
    assertEquals(fm.getDescent(), peer.getDescent());
    assertEquals(fm.getHeight(), peer.getHeight());
    assertEquals(fm.getLeading(), peer.getLeading());
    assertEquals(fm.getMaxAscent(), peer.getMaxAscent());
    assertEquals(fm.stringWidth("Hello, world"), peer.width("Hello, world"));
    assertEquals(fm.charWidth('W'), peer.width('W'));
    // Measures chars 1 to 5 of the array, that is Hello without the leading x.
    assertEquals(fm.charsWidth("xHello".toCharArray(), 1, 5), peer.width("xHello".toCharArray(), 1, 5));

    // a generic family takes the first installed of the fonts set for it
    GxEnv.get().overrideFontFamily("dialoginput", "No Such Font, Monospaced");
    try
    {
      assertEquals("Monospaced", AwtEnv.get().toAwtFont(BFont.make("12pt DialogInput")).getFamily(java.util.Locale.ROOT));
      // The font's own list passes over No Such Font to DialogInput, which the override then maps
      // to Monospaced.
      assertEquals("Monospaced", AwtEnv.get().toAwtFont(BFont.make("12pt No Such Font, DialogInput")).getName());
    }
    finally
    {
      // Restores the default mapping so later tests see DialogInput as before.
      GxEnv.get().overrideFontFamily("dialoginput", "DialogInput");
    }
  }

  @Test
  public void imagesAreBadgedCachedAndTrimmed() throws Exception
  {
    png("base.png", 4, 4, RED);
    png("badge.png", 2, 2, BLUE);
    // Two ords, one per line: the base image, then a badge painted over its top left corner.
    BImage badged = BImage.make("file:^base.png\nfile:^badge.png");
    BufferedImage img = (BufferedImage)ImageManager.fetchImageData(badged).getImage();
    assertEquals(4, img.getWidth());
    // The 2 by 2 badge covers (0,0) to (1,1); (2,2) stays the base's red, and the width stays the
    // base's 4.
    assertEquals(BLUE, img.getRGB(1, 1));
    assertEquals(RED, img.getRGB(2, 2));

    // kept until trimmed
    png("base.png", 4, 4, GREEN);
    assertEquals(RED, ((BufferedImage)AwtEnv.peer(badged).image()).getRGB(3, 3));
    ImageManager.trimAll();
    assertEquals(GREEN, ((BufferedImage)ImageManager.fetchImageData(badged).getImage()).getRGB(3, 3));

    // an image that does not load is one blank pixel
    BufferedImage missing = (BufferedImage)ImageManager.fetchImageData(BImage.make("file:^none.png")).getImage();
    assertEquals(1, missing.getWidth());
    assertEquals(NONE, missing.getRGB(0, 0));

    // an image held in memory keeps its pixels through a transform
    BImage bytes = BImage.make(java.nio.file.Files.readAllBytes(new File(home, "badge.png").toPath()));
    // The 2 pixel wide badge scaled by 2 is 4 wide.
    assertEquals(4, bytes.transform(BTransform.makeScale(2, 2)).getWidth(), 0);
  }

  private static File home;
}
