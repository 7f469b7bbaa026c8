package com.tridium.gx;

import java.util.HashMap;
import java.util.Map;

import javax.baja.gx.BFont;
import javax.baja.gx.BImage;
import javax.baja.gx.Size;
import javax.baja.gx.IGeom;
import javax.baja.gx.Graphics;

/**
 * GxEnv is the graphics environment: it makes the peers that
 * measure fonts and geometry.  The environment installed by a
 * drawing backend replaces the default one, which measures
 * geometry by its bounds and has no fonts.
 */
public class GxEnv
{
  /**
   * The installed environment.
   */
  public static GxEnv get()
  {
    return env;
  }

  /**
   * Install the environment of a drawing backend.
   */
  public static void install(GxEnv e)
  {
    env = e;
  }

  /**
   * Can text be drawn rotated.
   */
  public boolean isRotationSupported()
  {
    return false;
  }

  /**
   * Use the given fonts, a comma separated list, for a generic
   * family (serif, sansserif, monospaced, dialog, dialoginput).
   */
  public void overrideFontFamily(String family, String fonts)
  {
    fontFamilies.put(family.toLowerCase(), fonts);
  }

  /**
   * Set the listener told to repaint when the environment changes.
   */
  public void setGxEnvListener(GxEnvListener listener)
  {
    GxEnv.listener = listener;
  }

  public GxEnvListener getGxEnvListener()
  {
    return listener;
  }

  public GeomPeer makeGeomPeer(IGeom geom)
  {
    return DefaultGeomPeer.make(geom);
  }

  /**
   * The size of the image's pixels; the default environment loads
   * no images and answers an empty size.
   */
  public Object makeImageBuffer(int width, int height)
  {
    throw new UnsupportedOperationException("No off-screen images in this environment");
  }

  public Graphics makeImageGraphics(BImage image)
  {
    throw new UnsupportedOperationException("No off-screen images in this environment");
  }

  public Size getImageSize(BImage image)
  {
    return new Size(0, 0);
  }

  public FontPeer makeFontPeer(BFont font)
  {
    throw new UnsupportedOperationException("No font support in this graphics environment");
  }

  protected static final Map<String, String> fontFamilies = new HashMap<>();
  private static GxEnvListener listener;
  private static GxEnv env = new GxEnv();
}
