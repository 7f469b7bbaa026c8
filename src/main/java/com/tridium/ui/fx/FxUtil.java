package com.tridium.ui.fx;

import com.tridium.gx.awt.ImageManager;
import com.tridium.sys.Nre;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.security.AccessController;
import java.security.PrivilegedAction;

import javafx.embed.swing.SwingFXUtils;
import javafx.event.EventType;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;

import javax.baja.gx.BImage;
import javax.baja.sys.BIcon;
import javax.baja.ui.BWidget;
import javax.baja.ui.CommandEvent;
import javax.baja.ui.event.BKeyEvent;
import javax.baja.ui.event.BMouseEvent;

/**
 * Utility class for FX UI classes
 */
public final class FxUtil
{

///////////////////////////////////////////////////////////////////////////
// Static utils
///////////////////////////////////////////////////////////////////////////

  /**
   * Return a FX image widget for an Baja image.
   *
   * @param image the image
   * @return a fx widget to paint the baja image
   */
  public static ImageView getImage(BImage image)
  {
    ImageView fxImage = new ImageView();
    if (image == null || image.equals(BImage.NULL) ||
      image.getOrdList().size() == 0 || image.getOrdList().get(0).isNull())
    {
      return fxImage;
    }

    Image awtImage = ImageManager.fetchImageData(image).getImage();

    BufferedImage bufferedAwtImage = new BufferedImage(
      awtImage.getWidth(null), awtImage.getHeight(null), BufferedImage.TYPE_INT_ARGB);
    Graphics graphics = bufferedAwtImage.getGraphics();
    graphics.drawImage(awtImage, 0, 0, null);

    fxImage.setImage(SwingFXUtils.toFXImage(bufferedAwtImage, null));
    graphics.dispose();

    return fxImage;
  }

  /**
   * Load and convert .png image file to JavaFx format.
   *
   * @param imageName Image file name without .png extension.
   * @return An ImageView containing .png.
   */
  public static ImageView getImage(String imageName)
  {
    return getImage(BImage.make(BIcon.std(imageName + ".png")));
  }

  /**
   * Make a CommandEvent for the given KeyEvent
   * @param source the source widget
   * @param event the KeyEvent
   * @return a CommandEvent for a KeyEvent
   */
  public static CommandEvent makeKeyEvent(BWidget source, KeyEvent event)
  {
    BKeyEvent keyEvent = new BKeyEvent(event.getID(), source, event.getModifiers(), event.getKeyCode(), event.getKeyChar());
    return new CommandEvent(keyEvent);
  }

  /**
   * Make a CommandEvent for the given MouseEvent
   * @param source the source widget
   * @param event the MouseEvent
   * @return a CommandEvent for a MouseEvent
   */
  public static CommandEvent makeCommandEvent(BWidget source, MouseEvent event)
  {
    BMouseEvent mouseEvent = new BMouseEvent(idForEvent(event), source, modifiersForEvent(event),
      event.getX(), event.getY(), event.getClickCount(), event.isPopupTrigger());
    return new CommandEvent(mouseEvent);
  }

  /**
   * Get the Baja specific BEvent ID for a MouseEvent.
   * @param event the JavaFX mouse event
   * @return the BEvent ID for the mouse action being performed
   */
  private static int idForEvent(MouseEvent event)
  {
    EventType<? extends MouseEvent> eventType = event.getEventType();
    if (eventType.equals(MouseEvent.MOUSE_CLICKED))
    {
      return 510;
    }
    else if (eventType.equals(MouseEvent.MOUSE_DRAGGED))
    {
      return 506;
    }
    else if (eventType.equals(MouseEvent.MOUSE_ENTERED))
    {
      return 504;
    }
    else if (eventType.equals(MouseEvent.MOUSE_EXITED))
    {
      return 505;
    }
    else if (eventType.equals(MouseEvent.MOUSE_MOVED))
    {
      return 503;
    }
    else if (eventType.equals(MouseEvent.MOUSE_PRESSED))
    {
      return 501;
    }
    else if (eventType.equals(MouseEvent.MOUSE_RELEASED))
    {
      return 502;
    }
    else
    {
      return 0;
    }
  }

  /**
   * Get the Baja specific modifiers for a MouseEvent.
   * @param event The JavaFX mouse event
   * @return in int containing the modifiers bitmask
   */
  private static int modifiersForEvent(MouseEvent event)
  {
    int modifiers = 0;
    modifiers |= event.isAltDown() ? 8 : 0;
    modifiers |= event.isPrimaryButtonDown() ? 16 : 0;
    modifiers |= event.isSecondaryButtonDown() ? 4 : 0;
    modifiers |= event.isMiddleButtonDown() ? 8 : 0;
    modifiers |= event.isControlDown() ? 2 : 0;
    modifiers |= event.isMetaDown() ? 4 : 0;
    modifiers |= event.isShiftDown() ? 1 : 0;

    return modifiers;
  }


  /**
   * @return true if the current java version level is greater than or equal to the min version level
   */
  public static boolean isMinVersionLevel()
  {
    // Java 9 and later ("17.0.2") are past the min version level; Java 8 needs the min update
    if (!JAVA_VERSION.startsWith("1.8"))
    {
      return !JAVA_VERSION.startsWith("1.");
    }

    int index = JAVA_VERSION.indexOf("_");
    if (index != -1)
    {
      // little ghetto way of validating we are good to proceed
      String versionLevel = JAVA_VERSION.substring(index + 1);
      index = versionLevel.indexOf("-");
      if (index != -1)
      {
        // strip away "-b01" nomenclature
        versionLevel = versionLevel.substring(0, index);
      }
      try
      {
        return Integer.parseInt(versionLevel) >= MIN_VERSION_LEVEL;
      }
      catch (Exception swallow)
      {
        return false;
      }
    }

    return false;
  }

  /**
   * @return true if running remotely or on at least the min version level
   */
  public static boolean toolbarFixRequired()
  {
    return Nre.bootEnv.isRemote() || isMinVersionLevel();
  }

///////////////////////////////////////////////////////////////////////////
// Private data
///////////////////////////////////////////////////////////////////////////

  private static final String JAVA_VERSION =
    AccessController.doPrivileged((PrivilegedAction<String>)() -> System.getProperty("java.version"));

  // minimum version required for some menu bar fixes to be necessary
  private static final int MIN_VERSION_LEVEL = 40;
}
