/*
 * A keyboard event holding the key code and character alongside the id, source and modifiers kept
 * by BInputEvent.
 */
package javax.baja.ui.event;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

/**
 * BKeyEvent is a key pressed, released or typed on the focused
 * widget.  Ids and key codes are those of java.awt.event.KeyEvent.
 */
public class BKeyEvent
  extends BInputEvent
{
  /**
   * This form takes an explicit timestamp; the one below omits it and leaves the time to the
   * BInputEvent constructor.
   */
  public BKeyEvent(int id, BWidget source, long when, int modifiers, int keyCode, char keyChar)
  {
    super(id, source, when, modifiers);
    this.keyCode = keyCode;
    this.keyChar = keyChar;
  }

  public BKeyEvent(int id, BWidget source, int modifiers, int keyCode, char keyChar)
  {
    super(id, source, modifiers);
    this.keyCode = keyCode;
    this.keyChar = keyChar;
  }

  public BKeyEvent() {}

  public int getKeyCode() { return keyCode; }
  public char getKeyChar() { return keyChar; }

  public String toString()
  {
    // The char is printed as its number, so control and undefined characters stay readable.
    return "BKeyEvent[" + getId() + " code=" + keyCode + " char=" + (int)keyChar + " " + modifiersToString() + "]";
  }

  /**
   * These equal the java.awt.event.KeyEvent ids of the same names.
   */
  public static final int KEY_TYPED    = 400;
  public static final int KEY_PRESSED  = 401;
  public static final int KEY_RELEASED = 402;

  private int keyCode;
  private char keyChar;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BKeyEvent.class);
}
