package com.tridium.gx.awt;

import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.RenderingHints;
import java.awt.font.TextAttribute;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import javax.baja.gx.BFont;
import javax.baja.gx.BImage;
import javax.baja.gx.Size;
import javax.baja.gx.Graphics;

import com.tridium.gx.FontPeer;
import com.tridium.gx.GxEnv;

/**
 * AwtEnv is the graphics environment of the desktop: it draws
 * through Java2D and measures fonts with java.awt font metrics.
 */
public class AwtEnv
  extends GxEnv
{
  /**
   * The size of the image's loaded pixels.
   */
  public Size getImageSize(BImage image)
  {
    java.awt.Image img = image.getBuffer() instanceof java.awt.Image ? (java.awt.Image)image.getBuffer() : ImageManager.fetchImageData(image).getImage();
    return new Size(img.getWidth(null), img.getHeight(null));
  }

  /**
   * The pixels of an off-screen image: a transparent buffered image.
   */
  public Object makeImageBuffer(int width, int height)
  {
    return new java.awt.image.BufferedImage(Math.max(width, 1), Math.max(height, 1), java.awt.image.BufferedImage.TYPE_INT_ARGB);
  }

  /**
   * A graphics drawing onto an off-screen image.
   */
  public Graphics makeImageGraphics(BImage image)
  {
    Graphics2D g = ((java.awt.image.BufferedImage)image.getBuffer()).createGraphics();
    makeHighQuality(g);
    return new AwtGraphics(g);
  }

  /**
   * The installed AWT environment; if the installed environment
   * is another one, an AwtEnv is installed in its place.
   */
  public static synchronized AwtEnv get()
  {
    GxEnv env = GxEnv.get();
    if (env instanceof AwtEnv) return (AwtEnv)env;
    AwtEnv awt = new AwtEnv();
    install(awt);
    return awt;
  }

  /**
   * Set the rendering hints of the graphics to their best quality.
   */
  public static void makeHighQuality(Graphics2D g)
  {
    g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
    g.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
    g.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
  }

  /**
   * The image data of an image, whose image() is the java.awt.Image.
   */
  public static ImageManager.ImageData peer(BImage image)
  {
    return ImageManager.fetchImageData(image);
  }

  /**
   * Wrap a Java2D graphics as a gx Graphics.
   */
  public Graphics makeGraphics(Graphics2D g)
  {
    return new AwtGraphics(g);
  }

  /**
   * Register a TrueType font with the local graphics environment,
   * so fonts may name its family.  The stream is closed.
   */
  public void loadFont(InputStream in)
    throws IOException, FontFormatException
  {
    try
    {
      Font font = Font.createFont(Font.TRUETYPE_FONT, in);
      GraphicsEnvironment.getLocalGraphicsEnvironment().registerFont(font);
      synchronized (this) { families = null; }
    }
    finally
    {
      in.close();
    }
  }

  public boolean isRotationSupported()
  {
    return true;
  }

  public FontPeer makeFontPeer(BFont font)
  {
    return new AwtFontPeer(toAwtFont(font));
  }

////////////////////////////////////////////////////////////////
// Fonts
////////////////////////////////////////////////////////////////

  /**
   * The java.awt.Font of a font.  Its name may be a comma separated
   * list of families, the first one installed is taken; a generic
   * family (serif, sansserif, monospaced, dialog, dialoginput) is
   * replaced by the fonts that overrideFontFamily gave for it.
   */
  public Font toAwtFont(BFont font)
  {
    Font f = new Font(family(font.getName()), awtStyle(font), 1).deriveFont((float)font.getSize());
    if (font.isUnderline())
      f = f.deriveFont(Collections.singletonMap(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON));
    return f;
  }

  private static int awtStyle(BFont font)
  {
    return (font.isBold() ? Font.BOLD : 0) | (font.isItalic() ? Font.ITALIC : 0);
  }

  String family(String name)
  {
    String[] names = name.split(",");
    for (int i = 0; i < names.length; ++i)
    {
      String n = unquote(names[i]);
      String key = n.toLowerCase(Locale.ROOT);
      String override = fontFamilies.get(key);
      if (override != null)
      {
        for (String o : override.split(","))
          if (isInstalled(unquote(o))) return unquote(o);
      }
      if (GENERIC.contains(key) || isInstalled(n)) return n;
    }
    return unquote(names[names.length - 1]);
  }

  private static String unquote(String s)
  {
    s = s.trim();
    if (s.length() > 1 && (s.charAt(0) == '"' || s.charAt(0) == '\'') && s.charAt(s.length() - 1) == s.charAt(0))
      s = s.substring(1, s.length() - 1);
    return s;
  }

  private synchronized boolean isInstalled(String family)
  {
    if (families == null)
    {
      families = new HashSet<>();
      for (String f : GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames(Locale.ROOT))
        families.add(f.toLowerCase(Locale.ROOT));
    }
    return families.contains(family.toLowerCase(Locale.ROOT));
  }

  private static final Set<String> GENERIC = new HashSet<>(Arrays.asList(
    "serif", "sansserif", "monospaced", "dialog", "dialoginput"));

  private Set<String> families;
}
