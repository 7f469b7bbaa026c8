package javax.baja.ui;

import javax.baja.gx.IRectGeom;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.event.BWindowEvent;

import com.tridium.ui.BDesktopApplication;
import com.tridium.ui.ShellManager;
import com.tridium.ui.ShellPeer;
import com.tridium.ui.UiEnv;
import com.tridium.ui.WindowPeer;

/**
 * BWindow is a shell shown in a native window: its peer and the
 * shell manager hosting the widget tree in it.
 */
public class BWindow
  extends BWidgetShell
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWindow.class);

  public BWindow(ShellPeer peer)
  {
    this.peer = peer;
    this.shellManager = UiEnv.get().makeShellManager(this, peer);
    widgetSupport(shellManager);
  }

  public BWindow() {}

  public ShellPeer getShellPeer() { return peer; }

  public IRectGeom getScreenBounds() { return peer.getScreenBounds(); }

  public void setScreenBounds(double x, double y, double w, double h)
  {
    ((WindowPeer)peer).setScreenBounds(x, y, w, h);
  }

  /**
   * Size the window so its content gets its preferred size.
   */
  public void setScreenSizeToPreferredSize()
  {
    computePreferredSize();
    javax.baja.gx.Insets in = UiEnv.get().getWindowInsets(this);
    IRectGeom r = getScreenBounds();
    setScreenBounds(r.x(), r.y(), getPreferredWidth()+in.left+in.right, getPreferredHeight()+in.top+in.bottom);
  }

  public boolean isShowing() { return ((WindowPeer)peer).isShowing(); }

  public void toFront() { ((WindowPeer)peer).toFront(); }

  public void toBack() { ((WindowPeer)peer).toBack(); }

  /**
   * Open the window; the first window opened starts the desktop application.
   */
  public void open()
  {
    BDesktopApplication.startApplication();
    ((WindowPeer)peer).open();
  }

  public void close()
  {
    ((WindowPeer)peer).close();
  }

////////////////////////////////////////////////////////////////
// Window events
////////////////////////////////////////////////////////////////

  /**
   * Dispatch a window event of the native window.
   */
  public void fireWindowEvent(BWindowEvent event)
  {
    switch (event.getId())
    {
      case BWindowEvent.WINDOW_OPENED:  windowOpened(event); break;
      case BWindowEvent.WINDOW_CLOSING: windowClosing(event); break;
      case BWindowEvent.WINDOW_CLOSED:  windowClosed(event); break;
      case BWindowEvent.WINDOW_ACTIVATED: windowActivated(event); break;
      case BWindowEvent.WINDOW_DEACTIVATED: windowDeactivated(event); break;
    }
  }

  public void windowOpened(BWindowEvent event) {}

  /**
   * The user asked to close the window; closes it.
   */
  public void windowClosing(BWindowEvent event) { close(); }

  public void windowClosed(BWindowEvent event) {}
  public void windowActivated(BWindowEvent event) {}
  public void windowDeactivated(BWindowEvent event) {}

  private ShellPeer peer;
  private ShellManager shellManager;
}
