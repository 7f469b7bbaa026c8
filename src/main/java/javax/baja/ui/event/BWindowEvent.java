/*
 * Reports state changes of a window as widget events whose source is the window itself, and
 * getWindow casts that source back to BWindow. The id constants name moves and resizes plus the
 * opening, closing, iconify and activation steps.
 */
package javax.baja.ui.event;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWindow;

/**
 * BWindowEvent models state change events on a window.
 *
 *
 */
public class BWindowEvent extends BWidgetEvent
{
////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  public BWindowEvent()
  {
    // Passes id 0, which none of the window constants use, and no source, so getWindow returns
    // null for such an event.
    super(0, null);
  }

  public BWindowEvent(int id, BWindow window)
  {
    // Storing the window as the source is what lets getWindow's cast back to BWindow succeed.
    super(id, window);
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  public BWindow getWindow() { return (BWindow)getWidget(); }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  public static final int WINDOW_MOVED = 100;
  public static final int WINDOW_RESIZED = 101;
  public static final int WINDOW_ACTIVATED = 205;
  public static final int WINDOW_CLOSED = 202;
  /**
   * The constants are listed out of numeric order: 100 and 101 cover geometry, and 200 to 206
   * cover the open, close, iconify and activation steps.
   */
  public static final int WINDOW_CLOSING = 201;
  public static final int WINDOW_DEACTIVATED = 206;
  public static final int WINDOW_DEICONIFIED = 204;
  public static final int WINDOW_OPENED = 200;
  public static final int WINDOW_ICONIFIED = 203;

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWindowEvent.class);

}
