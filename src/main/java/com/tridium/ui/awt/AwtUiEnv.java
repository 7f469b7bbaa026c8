/*
 * Implements the user interface environment on AWT. Screen queries use the local graphics devices
 * less their toolkit insets. Peer factories find the owner's AWT window through its shell manager
 * with window() and pick the dialog or frame constructor to match it. Every shell manager made
 * here is an AwtSeShellManager, and cursor codes map through a fixed table. Popups, bubble help
 * and the clipboard go to NPopup, BubbleHelp and TransferManager. The constructor puts an AwtEnv
 * in place before anything is drawn.
 */
package com.tridium.ui.awt;

import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import javax.baja.gx.IRectGeom;
import javax.baja.gx.Insets;
import javax.baja.gx.Point;
import javax.baja.gx.RectGeom;
import javax.baja.space.Mark;
import javax.baja.ui.BWidget;
import javax.baja.ui.BWidgetShell;
import javax.baja.ui.BWindow;
import javax.baja.ui.MouseCursor;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.file.BDirectoryChooser;
import javax.baja.ui.file.BFileChooser;

import com.tridium.gx.GxEnv;
import com.tridium.gx.awt.AwtEnv;
import com.tridium.ui.DialogPeer;
import com.tridium.ui.FramePeer;
import com.tridium.ui.ShellManager;
import com.tridium.ui.ShellPeer;
import com.tridium.ui.UiEnv;
import com.tridium.ui.WindowPeer;
import com.tridium.ui.file.BNDirectoryChooser;
import com.tridium.ui.file.BNFileChooser;
import com.tridium.ui.awt.se.AwtSeShellManager;
import com.tridium.ui.awt.se.AwtShapedDialogPeer;
import com.tridium.ui.awt.se.AwtShapedFramePeer;

/**
 * AwtUiEnv is the user interface environment over AWT: frames,
 * dialogs and windows are AWT peers hosting an AwtSeShellManager,
 * popups are NPopup windows, bubble help is BubbleHelp and the
 * clipboard is the system clipboard.  Creating it installs the AWT
 * graphics environment.
 */
public class AwtUiEnv
  extends UiEnv
{
  public AwtUiEnv()
  {
    // Installs a new AwtEnv only when another kind of graphics environment is installed, so one
    // already in place is kept.
    if (!(GxEnv.get() instanceof AwtEnv)) GxEnv.install(new AwtEnv());
  }

////////////////////////////////////////////////////////////////
// Screen
////////////////////////////////////////////////////////////////

  public IRectGeom getScreenBounds(BWidget w)
  {
    Point pt = new Point(0, 0);
    // The widget's origin is translated to screen coordinates only when it has a shell manager and
    // its AWT window is showing; otherwise the point stays at 0,0 and the screen holding the
    // origin is used.
    if (w.getShellManager() != null && isShowing(w)) w.translateToScreen(pt);
    return getScreenBounds(pt.x, pt.y);
  }

  private static boolean isShowing(BWidget w)
  {
    Window win = window(w);
    return win != null && win.isShowing();
  }

  public IRectGeom getScreenBounds(double x, double y)
  {
    GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
    GraphicsDevice[] devices = ge.getScreenDevices();
    // Picks the first device whose full bounds contain the point; a point outside every screen
    // falls back to the default device.
    for (int i=0; i<devices.length; ++i)
    {
      Rectangle r = devices[i].getDefaultConfiguration().getBounds();
      if (r.contains(x, y)) return usable(devices[i].getDefaultConfiguration());
    }
    return usable(ge.getDefaultScreenDevice().getDefaultConfiguration());
  }

  private static IRectGeom usable(GraphicsConfiguration gc)
  {
    Rectangle r = gc.getBounds();
    java.awt.Insets in = Toolkit.getDefaultToolkit().getScreenInsets(gc);
    // The usable area is the device bounds less the toolkit's screen insets, for example a
    // 1920x1080 screen at 0,0 with a 40 pixel bottom inset gives 0, 0, 1920, 1040.
    return new RectGeom(r.x+in.left, r.y+in.top, r.width-in.left-in.right, r.height-in.top-in.bottom);
  }

  public Insets getWindowInsets(BWindow w)
  {
    ShellPeer peer = w.getShellPeer();
    // A peer that is not an AWT Window has no frame decoration to report, so zero insets are
    // returned.
    if (!(peer instanceof Window)) return new Insets(0, 0, 0, 0);
    java.awt.Insets in = ((Window)peer).getInsets();
    // AWT's insets are passed on in top, right, bottom, left order.
    return new Insets(in.top, in.right, in.bottom, in.left);
  }

  public void setKiosk(BWidgetShell wx)
  {
    Window win = window(wx);
    // Only a Frame can be maximized; a shell shown in a dialog, a plain window or no AWT window is
    // left as it is.
    if (win instanceof Frame) ((Frame)win).setExtendedState(Frame.MAXIMIZED_BOTH);
  }

////////////////////////////////////////////////////////////////
// Shells and peers
////////////////////////////////////////////////////////////////

  public ShellManager makeShellManager(BWidgetShell wx)
  {
    // Without a given peer the shell is hosted in a new PanelPeer.
    return makeShellManager(wx, new PanelPeer());
  }

  public ShellManager makeShellManager(BWidgetShell wx, ShellPeer peer)
  {
    return makeAwtShellManager(wx, peer);
  }

  /**
   * The shell manager for a widget shown in the peer.
   */
  public AwtShellManager makeAwtShellManager(BWidget shell, ShellPeer peer)
  {
    return new AwtSeShellManager(shell, peer);
  }

  public FramePeer makeFramePeer(String title)
  {
    return new AwtFramePeer(title);
  }

  public DialogPeer makeDialogPeer(BWidget owner, String title, boolean modal)
  {
    Window w = window(owner);
    // A dialog owner keeps the new dialog over it; any other owner becomes the frame owner when it
    // is a Frame, else the dialog has no owner.
    if (w instanceof Dialog) return new AwtDialogPeer((Dialog)w, title, modal);
    return new AwtDialogPeer(w instanceof Frame ? (Frame)w : null, title, modal);
  }

  public WindowPeer makeWindowPeer(BWidget owner)
  {
    Window w = window(owner);
    // A null window is sent down the Frame constructor too, so an owner with no AWT window gives
    // an unowned window.
    if (w instanceof Frame || w == null) return new AwtWindowPeer((Frame)w);
    return new AwtWindowPeer(w);
  }

  public DialogPeer makeRoundedDialogPeer(BWidget owner, String title, boolean modal, float arcWidth, float arcHeight)
  {
    Window w = window(owner);
    // Chooses the owner the same way as makeDialogPeer, with a shaped peer.
    if (w instanceof Dialog) return new AwtShapedDialogPeer((Dialog)w, title, modal);
    return new AwtShapedDialogPeer(w instanceof Frame ? (Frame)w : null, title, modal);
  }

  public FramePeer makeRoundedFramePeer(String title, float arcWidth, float arcHeight)
  {
    return new AwtShapedFramePeer(title);
  }

  public WindowPeer makeRoundedWindowPeer(BWidget owner, float arcWidth, float arcHeight)
  {
    // Delegates to makeWindowPeer, so the result is the same as an unrounded window peer.
    return makeWindowPeer(owner);
  }

  /**
   * The AWT window showing the widget, or null.
   */
  static Window window(BWidget w)
  {
    if (w == null) return null;
    ShellManager m = w.getShellManager();
    // Null for a null widget or for one whose shell manager is not an AwtShellManager.
    return m instanceof AwtShellManager ? ((AwtShellManager)m).getWindow() : null;
  }

////////////////////////////////////////////////////////////////
// Cursors
////////////////////////////////////////////////////////////////

  public MouseCursor makeCursor(int id)
  {
    // Codes past the table's end fall back to the default cursor: code 2 gives HAND_CURSOR, code
    // 30 gives DEFAULT_CURSOR.
    int awt = id < CURSORS.length ? CURSORS[id] : Cursor.DEFAULT_CURSOR;
    return new NMouseCursor(Cursor.getPredefinedCursor(awt));
  }

  /** AWT cursor of each MouseCursor code 0 to 25. */
  private static final int[] CURSORS =
  {
    Cursor.DEFAULT_CURSOR, Cursor.CROSSHAIR_CURSOR, Cursor.HAND_CURSOR, Cursor.MOVE_CURSOR,
    Cursor.TEXT_CURSOR, Cursor.WAIT_CURSOR, Cursor.E_RESIZE_CURSOR, Cursor.W_RESIZE_CURSOR,
    Cursor.N_RESIZE_CURSOR, Cursor.S_RESIZE_CURSOR, Cursor.NE_RESIZE_CURSOR, Cursor.NW_RESIZE_CURSOR,
    Cursor.SE_RESIZE_CURSOR, Cursor.SW_RESIZE_CURSOR, Cursor.MOVE_CURSOR, Cursor.HAND_CURSOR,
    Cursor.DEFAULT_CURSOR, Cursor.DEFAULT_CURSOR, Cursor.W_RESIZE_CURSOR, Cursor.E_RESIZE_CURSOR,
    Cursor.N_RESIZE_CURSOR, Cursor.S_RESIZE_CURSOR, Cursor.CROSSHAIR_CURSOR, Cursor.HAND_CURSOR,
    Cursor.HAND_CURSOR, Cursor.CROSSHAIR_CURSOR,
  };

////////////////////////////////////////////////////////////////
// Popups and bubble help
////////////////////////////////////////////////////////////////

  public boolean isPopupOpen(BWidget popup) { return NPopup.isOpen(popup); }

  public void openPopup(BWidget popup, BWidget owner, double x, double y)
  {
    NPopup.open(popup, owner, x, y);
  }

  public void openPopup(BWidget popup, BWidget owner, double x, double y, double fixedWidth, double fixedHeight)
  {
    NPopup.open(popup, owner, x, y, fixedWidth, fixedHeight);
  }

  public void closePopup(BWidget popup) { NPopup.close(popup); }

  public void setPopupOpacity(BWidget popup, float opacity)
  {
    Window w = window(popup);
    // Opacity is applied only when the popup shows in an AWT window; otherwise the call does
    // nothing.
    if (w != null) w.setOpacity(opacity);
  }

  public void openBubbleHelp(BWidget owner, double x, double y, String text)
  {
    // The point is translated from the owner's coordinates to the screen and truncated to ints,
    // for example 105.7, 203.2 becomes 105, 203.
    Point pt = owner.translateToScreen(new Point(x, y));
    BubbleHelp.open((int)pt.x, (int)pt.y, text);
  }

  public void updateBubbleHelp(BWidget owner, double x, double y, String text)
  {
    Point pt = owner.translateToScreen(new Point(x, y));
    BubbleHelp.update((int)pt.x, (int)pt.y, text);
  }

  public void closeBubbleHelp() { BubbleHelp.close(); }

////////////////////////////////////////////////////////////////
// Choosers and clipboard
////////////////////////////////////////////////////////////////

  public BFileChooser makeOpenFileChooser(BWidget owner) { return BNFileChooser.makeOpen(owner); }

  public BFileChooser makeSaveFileChooser(BWidget owner) { return BNFileChooser.makeSave(owner); }

  public BDirectoryChooser makeDirectoryChooser(BWidget owner) { return new BNDirectoryChooser(owner); }

  public ClipboardManager makeDefaultClipboardManager()
  {
    // Returns the manager held in TransferManager's static field rather than making a new one.
    return TransferManager.defaultClipboardManager;
  }

////////////////////////////////////////////////////////////////
// AWT support
////////////////////////////////////////////////////////////////

  /**
   * The component on the other side of a focus change.
   */
  public java.awt.Component getOpposite(FocusEvent event)
  {
    return event.getOppositeComponent();
  }

  /**
   * A wheel event for the widget at the point in its coordinates.
   */
  public BMouseEvent makeMouseWheelEvent(int id, MouseEvent src, BWidget w, Point pt)
  {
    // Events that are not wheel events get a rotation of 0.
    int rotation = src instanceof MouseWheelEvent ? ((MouseWheelEvent)src).getWheelRotation() : 0;
    return new BMouseEvent(id, w, src.getWhen(), src.getModifiers(), pt.x, pt.y, rotation);
  }

  /**
   * The data flavor of a Mark dragged within this virtual machine.
   */
  public DataFlavor makeMarkDataFlavor()
    throws ClassNotFoundException
  {
    // The JVM-local MIME type with a class parameter matches only transfers within this virtual
    // machine; the class is loaded with Mark's class loader, and a failure to load it surfaces as
    // ClassNotFoundException.
    return new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + ";class=" + Mark.class.getName(), "Mark", Mark.class.getClassLoader());
  }
}
