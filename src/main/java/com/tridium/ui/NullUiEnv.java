/*
 * Provides a UiEnv that reports itself as micro edition and rejects nearly every windowing, popup,
 * bubble-help and file-chooser request by throwing the UnsupportedOperationException built by
 * err(). Only isMicroEdition, makeCursor and makeDefaultClipboardManager return normally, and the
 * clipboard manager they hand back throws on both of its operations. Code that may run under this
 * environment has to avoid these calls or catch the exception.
 */
package com.tridium.ui;

import javax.baja.gx.IRectGeom;
import javax.baja.gx.Insets;
import javax.baja.ui.BWidget;
import javax.baja.ui.BWidgetShell;
import javax.baja.ui.BWindow;
import javax.baja.ui.MouseCursor;
import javax.baja.ui.file.BDirectoryChooser;
import javax.baja.ui.file.BFileChooser;
import javax.baja.ui.transfer.TransferEnvelope;

/**
 * NullUiEnv is a UiEnv in which most operations are unsupported.
 */
public class NullUiEnv
  extends UiEnv
{
  /**
   * Always returns true, which sets this environment apart from ones that provide native windows.
   */
  public boolean isMicroEdition()
  {
    return true;
  }

  public IRectGeom getScreenBounds(BWidget w) { throw err(); }

  public IRectGeom getScreenBounds(double x, double y) { throw err(); }

  public Insets getWindowInsets(BWindow w) { throw err(); }

  public void setKiosk(BWidgetShell wx) { throw err(); }

  public ShellManager makeShellManager(BWidgetShell wx) { throw err(); }

  public ShellManager makeShellManager(BWidgetShell wx, ShellPeer peer) { throw err(); }

  public FramePeer makeFramePeer(String title) { throw err(); }

  public DialogPeer makeDialogPeer(BWidget owner, String title, boolean modal) { throw err(); }

  public WindowPeer makeWindowPeer(BWidget owner) { throw err(); }

  public DialogPeer makeRoundedDialogPeer(BWidget owner, String title, boolean modal, float arcWidth, float arcHeight) { throw err(); }

  public FramePeer makeRoundedFramePeer(String title, float arcWidth, float arcHeight) { throw err(); }

  public WindowPeer makeRoundedWindowPeer(BWidget owner, float arcWidth, float arcHeight) { throw err(); }

  /**
   * Every cursor id gets a fresh anonymous MouseCursor with no behaviour, so cursor requests
   * succeed silently instead of failing.
   */
  public MouseCursor makeCursor(int id) { return new MouseCursor() {};  }

  public boolean isPopupOpen(BWidget popup) { throw err(); }

  public void openPopup(BWidget popup, BWidget owner, double x, double y) { throw err(); }

  public void openPopup(BWidget popup, BWidget owner, double x, double y, double fixedWidth, double fixedHeight) { throw err(); }

  public void closePopup(BWidget popup) { throw err(); }

  public void setPopupOpacity(BWidget popup, float opacity) { throw err(); }

  public void openBubbleHelp(BWidget popup, double x, double y, String text) { throw err(); }

  public void updateBubbleHelp(BWidget owner, double x, double y, String text) { throw err(); }

  public void closeBubbleHelp() { throw err(); }

  public BFileChooser makeOpenFileChooser(BWidget owner) { throw err(); }

  public BFileChooser makeSaveFileChooser(BWidget owner) { throw err(); }

  public BDirectoryChooser makeDirectoryChooser(BWidget owner) { throw err(); }

  public ClipboardManager makeDefaultClipboardManager()
  {
    // Creating the manager succeeds; the failure is deferred to the first getContents or
    // setContents call.
    return new ClipboardManager()
    {
      public TransferEnvelope getContents() { throw err(); }
      public void setContents(TransferEnvelope env) { throw err(); }
    };
  }

  /**
   * The exception is returned rather than thrown, so callers write "throw err()", which also
   * satisfies methods with non-void return types. Each call builds a new exception with no
   * message.
   */
  public static UnsupportedOperationException err()
  {
    return new UnsupportedOperationException();
  }
}
