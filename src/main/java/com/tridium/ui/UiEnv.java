package com.tridium.ui;

import java.awt.GraphicsEnvironment;

import javax.baja.gx.IRectGeom;
import javax.baja.gx.Insets;
import javax.baja.ui.BWidget;
import javax.baja.ui.BWidgetShell;
import javax.baja.ui.BWindow;
import javax.baja.ui.MouseCursor;
import javax.baja.ui.file.BDirectoryChooser;
import javax.baja.ui.file.BFileChooser;
import javax.baja.ui.transfer.TransferEnvelope;

import com.tridium.ui.awt.AwtUiEnv;

/**
 * UiEnv is the user interface environment: the factory for the
 * native peers, shell managers, cursors, popups, bubble help, file
 * choosers and the clipboard.  The first call to get() installs the
 * AWT environment, or the null environment when there is no display.
 */
public abstract class UiEnv
{
  /**
   * The installed environment.
   */
  public static synchronized UiEnv get()
  {
    if (env == null)
      env = GraphicsEnvironment.isHeadless() ? new NullUiEnv() : new AwtUiEnv();
    return env;
  }

  /**
   * Install the environment.
   */
  public static synchronized void install(UiEnv e)
  {
    env = e;
  }

  public boolean isMicroEdition() { return false; }

  /**
   * Does the user have a mouse (rather than only a touchscreen).
   */
  public boolean hasMouse() { return !hasTouchscreen(); }

  /**
   * Is the screen a touchscreen; set with the system property
   * bajaui.touchscreen.
   */
  public boolean hasTouchscreen() { return Boolean.getBoolean("bajaui.touchscreen"); }

  public abstract IRectGeom getScreenBounds(BWidget w);
  public abstract IRectGeom getScreenBounds(double x, double y);
  public abstract Insets getWindowInsets(BWindow w);
  public abstract void setKiosk(BWidgetShell wx);
  public abstract ShellManager makeShellManager(BWidgetShell wx);
  public abstract ShellManager makeShellManager(BWidgetShell wx, ShellPeer peer);
  public abstract FramePeer makeFramePeer(String title);
  public abstract DialogPeer makeDialogPeer(BWidget owner, String title, boolean modal);
  public abstract WindowPeer makeWindowPeer(BWidget owner);
  public abstract DialogPeer makeRoundedDialogPeer(BWidget owner, String title, boolean modal, float arcWidth, float arcHeight);
  public abstract FramePeer makeRoundedFramePeer(String title, float arcWidth, float arcHeight);
  public abstract WindowPeer makeRoundedWindowPeer(BWidget owner, float arcWidth, float arcHeight);
  public abstract MouseCursor makeCursor(int id);
  public abstract boolean isPopupOpen(BWidget popup);
  public abstract void openPopup(BWidget popup, BWidget owner, double x, double y);
  public abstract void openPopup(BWidget popup, BWidget owner, double x, double y, double fixedWidth, double fixedHeight);
  public abstract void closePopup(BWidget popup);
  public abstract void setPopupOpacity(BWidget popup, float opacity);
  public abstract void openBubbleHelp(BWidget popup, double x, double y, String text);
  public abstract void updateBubbleHelp(BWidget owner, double x, double y, String text);
  public abstract void closeBubbleHelp();
  public abstract BFileChooser makeOpenFileChooser(BWidget owner);
  public abstract BFileChooser makeSaveFileChooser(BWidget owner);
  public abstract BDirectoryChooser makeDirectoryChooser(BWidget owner);
  public abstract ClipboardManager makeDefaultClipboardManager();

  /**
   * ClipboardManager reads and writes a clipboard.
   */
  public static interface ClipboardManager
  {
    public TransferEnvelope getContents();

    public void setContents(TransferEnvelope envelope);
  }

  private static UiEnv env;
}
