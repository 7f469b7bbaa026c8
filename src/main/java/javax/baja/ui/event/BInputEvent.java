/*
 * Base for input events that adds a modifier bit set, a timestamp and a consumed flag to the
 * widget event's id and source. Each isXxxDown test masks one bit, modifiersToString joins the
 * names of the keys held, and consume sets the flag that isConsumed reports.
 */
package javax.baja.ui.event;

import javax.baja.sys.Clock;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

/**
 * INTERNAL
 *
 */
public abstract class BInputEvent 
  extends BWidgetEvent
{

  public int getModifiers()
  {
    return modifiers;
  }

  public long getWhen() { return when; }

  public boolean isAltDown() 
  {
    return (modifiers & ALT_MASK) != 0;
  }

  public boolean isAltGraphDown() 
  {
    return (modifiers & ALT_GRAPH_MASK) != 0;
  }

  public boolean isControlDown() 
  {
    return (modifiers & CTRL_MASK) != 0;
  }

  public boolean isMetaDown() { return (modifiers & META_MASK) != 0; }

  public boolean isShiftDown() 
  {
    return (modifiers & SHIFT_MASK) != 0;
  }

  public String modifiersToString()
  {
    String s = "";
    if (isAltDown()) s += "Alt ";
    if (isAltGraphDown()) s += "AltGraph ";
    if (isControlDown()) s += "Ctrl ";
    if (isMetaDown()) s += "Meta ";
    if (isShiftDown()) s += "Shift ";
    // For modifiers 3 (SHIFT 1 plus CTRL 2) the result is Ctrl Shift. Trim drops the trailing
    // space, and 0 yields an empty string.
    return s.trim();
  }

  public boolean isConsumed() 
  {
    return consumed;
  }

  /**
   * Once set, the flag stays true, because no method clears it.
   */
  public void consume() { consumed = true; }

  public BInputEvent(int id, BWidget source, int modifiers)
  {
    super(id, source);
    this.modifiers = modifiers;
    // Stamps the event with the clock time at construction; the other constructor takes the time
    // from the caller instead.
    when = Clock.millis();
  }

  public BInputEvent(int id, BWidget source, long when, int modifiers)
  {
    super(id, source);
    this.modifiers = modifiers;
    this.when = when;
  }

  public BInputEvent() {}

  private int modifiers;
  private boolean consumed;
  private long when;

  /**
   * ALT_MASK and BUTTON2_MASK share 8, and META_MASK and BUTTON3_MASK share 4, so isAltDown and
   * isMetaDown test the same bits as those buttons.
   */
  public static final int ALT_MASK        = 8;
  public static final int ALT_GRAPH_MASK  = 32;
  public static final int BUTTON1_MASK    = 16;
  public static final int BUTTON2_MASK    = 8;
  public static final int BUTTON3_MASK    = 4;
  public static final int CTRL_MASK       = 2;
  public static final int META_MASK       = 4;
  public static final int SHIFT_MASK      = 1;

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BInputEvent.class);

}
