/*
 * Defines the fixed set of shared cursor instances, each created once at class initialization by
 * passing an integer code to the current UiEnv, which supplies the concrete cursor.
 */
package javax.baja.ui;

import com.tridium.ui.UiEnv;

public abstract class MouseCursor
{
  /**
   * Every lookup goes to UiEnv.get(), so the environment must be available before this class is
   * first touched; any failure there surfaces during static initialization.
   */
  static MouseCursor make(int cursor)
  {
    return UiEnv.get().makeCursor(cursor);
  }

  public static final MouseCursor normal        = make(0);
  public static final MouseCursor crosshair     = make(1);
  public static final MouseCursor hand          = make(2);
  public static final MouseCursor move          = make(3);
  public static final MouseCursor text          = make(4);
  public static final MouseCursor wait          = make(5);

  public static final MouseCursor eResize       = make(6);
  public static final MouseCursor wResize       = make(7);
  public static final MouseCursor nResize       = make(8);
  public static final MouseCursor sResize       = make(9);
  public static final MouseCursor neResize      = make(10);
  public static final MouseCursor nwResize      = make(11);
  public static final MouseCursor seResize      = make(12);
  public static final MouseCursor swResize      = make(13);

  public static final MouseCursor grabHand      = make(14);
  public static final MouseCursor openHand      = make(15);
  public static final MouseCursor doNotEnter    = make(16);

  public static final MouseCursor stack         = make(17);
  public static final MouseCursor dropLeft      = make(18);
  public static final MouseCursor dropRight     = make(19);
  public static final MouseCursor dropTop       = make(20);
  public static final MouseCursor dropBottom    = make(21);

  public static final MouseCursor dropper       = make(22);

  /**
   * Codes are not assigned in declaration order: magnify takes 25 while linkLeft and linkRight
   * below take 23 and 24, so the code, not the position, selects the cursor.
   */
  public static final MouseCursor magnify       = make(25);

  public static final MouseCursor linkLeft      = make(23);
  public static final MouseCursor linkRight     = make(24);
}
