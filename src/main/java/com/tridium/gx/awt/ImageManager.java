package com.tridium.gx.awt;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.file.BIFile;
import javax.baja.gx.BImage;
import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdList;
import javax.imageio.ImageIO;

/**
 * ImageManager loads the pixels of images through their ords and
 * keeps them until trimmed.  An image is its ords' files drawn one
 * over the other (the base image, then its badges); the first file
 * that loads gives the size, and an image none of whose files loads
 * is one transparent pixel.
 *
 * While a theme module is active, an image ord "module://m/path" is
 * first looked up as "module://theme/m/path", so a theme replaces
 * any module's images by its own.
 */
public final class ImageManager
{
  private ImageManager() {}

  /**
   * The loaded image data of an image, from the cache when it
   * was loaded before.
   */
  public static ImageData fetchImageData(BImage image)
  {
    synchronized (cache)
    {
      ImageData data = cache.get(image);
      if (data == null)
      {
        BufferedImage img = image.getData() != null ? decode(image.getData()) : load(image.getOrdList(), theme);
        if (image.getTransform() != null) img = transform(img, AwtGraphics.toAffine(image.getTransform()));
        data = new ImageData(img);
        cache.put(image, data);
      }
      return data;
    }
  }

  /**
   * Drop every cached image; they load again when next fetched.
   */
  public static void trimAll()
  {
    synchronized (cache)
    {
      cache.clear();
    }
  }

  /**
   * Set the theme module whose images replace those of the other
   * modules, or null for none.  The cache is dropped.
   */
  public static void setActiveTheme(String moduleName)
  {
    synchronized (cache)
    {
      theme = moduleName;
      cache.clear();
    }
  }

////////////////////////////////////////////////////////////////
// Load
////////////////////////////////////////////////////////////////

  private static BufferedImage load(BOrdList ords, String theme)
  {
    BufferedImage result = null;
    Graphics2D g = null;
    for (int i = 0; i < ords.size(); ++i)
    {
      BufferedImage img = null;
      String ord = ords.get(i).encodeToString();
      if (theme != null && ord.startsWith(MODULE))
        img = read(MODULE + theme + '/' + ord.substring(MODULE.length()));
      if (img == null)
        img = read(ord);
      if (img == null) continue;
      if (result == null)
      {
        result = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_ARGB);
        g = result.createGraphics();
      }
      g.drawImage(img, 0, 0, null);
    }
    if (g != null) g.dispose();
    return result != null ? result : new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
  }

  /**
   * The image drawn through the transform, moved to the origin.
   */
  private static BufferedImage transform(BufferedImage img, AffineTransform a)
  {
    java.awt.geom.Rectangle2D b = a.createTransformedShape(new java.awt.Rectangle(0, 0, img.getWidth(), img.getHeight())).getBounds2D();
    BufferedImage result = new BufferedImage(Math.max(1, (int)Math.round(b.getWidth())), Math.max(1, (int)Math.round(b.getHeight())), BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = result.createGraphics();
    g.setRenderingHint(java.awt.RenderingHints.KEY_INTERPOLATION, java.awt.RenderingHints.VALUE_INTERPOLATION_BILINEAR);
    AffineTransform t = AffineTransform.getTranslateInstance(-b.getX(), -b.getY());
    t.concatenate(a);
    g.drawImage(img, t, null);
    g.dispose();
    return result;
  }

  private static BufferedImage decode(byte[] bytes)
  {
    try
    {
      BufferedImage img = ImageIO.read(new ByteArrayInputStream(bytes));
      if (img != null) return img;
    }
    catch (Exception e)
    {
      LOGGER.log(Level.FINE, "Cannot decode image bytes", e);
    }
    return new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
  }

  private static BufferedImage read(String ord)
  {
    try
    {
      Object file = BOrd.make(ord).get();
      if (!(file instanceof BIFile)) return null;
      try (InputStream in = ((BIFile)file).getInputStream())
      {
        return ImageIO.read(in);
      }
    }
    catch (Exception e)
    {
      LOGGER.log(Level.FINE, "Cannot load image " + ord, e);
      return null;
    }
  }

////////////////////////////////////////////////////////////////
// ImageData
////////////////////////////////////////////////////////////////

  /**
   * ImageData is the loaded pixels of an image.
   */
  public static final class ImageData
  {
    ImageData(BufferedImage image)
    {
      this.image = image;
    }

    public Image getImage() { return image; }

    /** The same as getImage. */
    public Image image() { return image; }

    private final BufferedImage image;
  }

  private static final String MODULE = "module://";
  private static final Logger LOGGER = Logger.getLogger("gx");
  private static final Map<BImage, ImageData> cache = new HashMap<>();
  private static String theme;
}
