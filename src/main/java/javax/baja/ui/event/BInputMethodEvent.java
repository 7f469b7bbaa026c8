/*
 * An input event handing input method text to an editor: the attributed text, the caret and
 * visible positions as TextHitInfo, and a count of committed characters.
 */
package javax.baja.ui.event;

import java.awt.font.TextHitInfo;
import java.text.AttributedCharacterIterator;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

/**
 * BInputMethodEvent carries the composed and committed text of an
 * input method to a text editor.
 */
public class BInputMethodEvent
  extends BInputEvent
{
  public BInputMethodEvent(int id, BWidget source, AttributedCharacterIterator text,
                           TextHitInfo caret, TextHitInfo visiblePosition, int committedCharacterCount)
  {
    // Input method events carry no modifier keys, so the superclass gets 0 for modifiers.
    super(id, source, 0);
    this.text = text;
    this.caret = caret;
    this.visiblePosition = visiblePosition;
    this.committedCharacterCount = committedCharacterCount;
  }

  /**
   * The no-argument constructor leaves every field null or 0.
   */
  public BInputMethodEvent() {}

  public AttributedCharacterIterator getText() { return text; }
  public TextHitInfo getCaret() { return caret; }
  public TextHitInfo getVisiblePosition() { return visiblePosition; }
  public int getCommittedCharacterCount() { return committedCharacterCount; }

  private AttributedCharacterIterator text;
  private TextHitInfo caret;
  private TextHitInfo visiblePosition;
  private int committedCharacterCount;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BInputMethodEvent.class);
}
