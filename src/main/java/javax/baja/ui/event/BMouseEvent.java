/*
 * A mouse event carrying the pointer position in its widget's coordinates, the click count, the
 * popup flag and, for wheel events, the rotation; button state comes from the BInputEvent
 * modifiers.
 */
package javax.baja.ui.event;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

/**
 * BMouseEvent is a mouse event in the coordinates of its widget.
 * The ids are those of java.awt.event.MouseEvent, plus pulsed,
 * drag started and hover.
 */
public class BMouseEvent
  extends BInputEvent
{
  /**
   * wheelRotation stays 0 for events made by this or the next constructor.
   */
  public BMouseEvent(int id, BWidget source, long when, int modifiers, double x, double y, int clickCount, boolean popupTrigger)
  {
    super(id, source, when, modifiers);
    this.x = x;
    this.y = y;
    this.clickCount = clickCount;
    this.popupTrigger = popupTrigger;
  }

  public BMouseEvent(int id, BWidget source, int modifiers, double x, double y, int clickCount, boolean popupTrigger)
  {
    super(id, source, modifiers);
    this.x = x;
    this.y = y;
    this.clickCount = clickCount;
    this.popupTrigger = popupTrigger;
  }

  /**
   * A wheel event; the rotation is in notches, negative away from the user.
   */
  public BMouseEvent(int id, BWidget source, long when, int modifiers, double x, double y, int wheelRotation)
  {
    // A wheel event has no click count and is never a popup trigger, so those are fixed at 0 and
    // false before the rotation is stored.
    this(id, source, when, modifiers, x, y, 0, false);
    this.wheelRotation = wheelRotation;
  }

  public BMouseEvent() {}

  public double getX() { return x; }
  public double getY() { return y; }
  public int getClickCount() { return clickCount; }
  public boolean isPopupTrigger() { return popupTrigger; }
  public int getWheelRotation() { return wheelRotation; }

  /**
   * Each test masks the modifiers with one button bit; several can be true at once when buttons
   * are held together.
   */
  public boolean isButton1Down() { return (getModifiers() & BUTTON1_MASK) != 0; }
  public boolean isButton2Down() { return (getModifiers() & BUTTON2_MASK) != 0; }
  public boolean isButton3Down() { return (getModifiers() & BUTTON3_MASK) != 0; }

  /**
   * Click count, popup flag and wheel rotation are left out of the text.
   */
  public String toString()
  {
    return "BMouseEvent[" + getId() + " " + x + "," + y + " " + modifiersToString() + "]";
  }

  public static final int MOUSE_PRESSED      = 501;
  public static final int MOUSE_RELEASED     = 502;
  public static final int MOUSE_MOVED        = 503;
  public static final int MOUSE_ENTERED      = 504;
  public static final int MOUSE_EXITED       = 505;
  public static final int MOUSE_DRAGGED      = 506;
  public static final int MOUSE_WHEEL        = 507;
  /**
   * Ids 510 to 512 have no java.awt.event.MouseEvent counterpart; 501 to 507 match its ids of the
   * same names.
   */
  public static final int MOUSE_PULSED       = 510;
  public static final int MOUSE_DRAG_STARTED = 511;
  public static final int MOUSE_HOVER        = 512;

  private double x;
  private double y;
  private int clickCount;
  private boolean popupTrigger;
  private int wheelRotation;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMouseEvent.class);
}
