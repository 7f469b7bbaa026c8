/*
 * Connects the AWT input method framework to whichever BTextEditor has focus. process records the
 * current focus and fires the event on it as a BInputMethodEvent. The InputMethodRequests methods
 * then answer the framework's queries by delegating to that editor's controller. Focus is captured
 * only in process, so queries use the widget seen at the last input method event and fall back to
 * empty text, zero or null when that widget is not a BTextEditor or no event has arrived yet.
 */
package com.tridium.ui.awt.se;

import com.tridium.ui.awt.AwtShellManager;

import java.awt.Rectangle;
import java.awt.event.InputMethodEvent;
import java.awt.font.TextHitInfo;
import java.awt.im.InputMethodRequests;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.ui.BWidget;
import javax.baja.ui.event.BInputMethodEvent;
import javax.baja.ui.text.BTextEditor;

/**
 * InputMethodManager manages a BTextEditor's InputMethodEvents.  
 */
public class InputMethodManager
  implements InputMethodRequests
{

  ///////////////////////////////////////////////////////////////
  // construct/install
  ///////////////////////////////////////////////////////////////

  /**
   * Constructor.
   */
  InputMethodManager(AwtShellManager shellManager)
  {
    this.shellManager = shellManager;
  }

  /**
   * Process the InputMethodEvent.
   */
  final void process(InputMethodEvent evt)
  {
    // Each input method event counts as user activity before it is dispatched.
    shellManager.userActivity();
    // This is the only place focus is refreshed. All the query methods below rely on the value
    // stored here.
    this.focus = shellManager.getCurrentFocus();

    // A non-editor focus drops the event, but it is still stored, so later queries return the
    // defaults.
    if ((focus != null) && (focus instanceof BTextEditor))
    {
      // Raise the equivalent BInputMethodEvent
      BTextEditor te = (BTextEditor)focus;
      // The event ID, text, caret, visible position and committed character count are copied
      // unchanged into the widget-level event.
      BInputMethodEvent bb = new BInputMethodEvent(evt.getID(),
                                                   focus,
                                                   evt.getText(),
                                                   evt.getCaret(),
                                                   evt.getVisiblePosition(),
                                                   evt.getCommittedCharacterCount());
      te.fireInputMethodEvent(bb);
    }
  }

  ///////////////////////////////////////////////////////////////
  // InputMethodRequests
  ///////////////////////////////////////////////////////////////

  /* @see InputMethodRequests#cancelLatestCommittedText(AttributedCharacterIterator.Attribute[]) */
  public AttributedCharacterIterator cancelLatestCommittedText(AttributedCharacterIterator.Attribute[] attributes)
  {
    if ((focus != null) && (focus instanceof BTextEditor))
      return(((BTextEditor)focus).getController().cancelLatestCommittedText(attributes));

    // With no editor, the framework gets an iterator over an empty string rather than null.
    return EMPTY_TEXT;
  }

  /* @see InputMethodRequests#getCommittedText(int, int, AttributedCharacterIterator.Attribute[] attributes) */
  public AttributedCharacterIterator getCommittedText(int beginIndex,
                                                      int endIndex,
                                                      AttributedCharacterIterator.Attribute[] attributes)
  {
    if ((focus != null) && (focus instanceof BTextEditor))
      return(((BTextEditor)focus).getController().getCommittedText(beginIndex, endIndex, attributes));

    return EMPTY_TEXT;
  }

  /* @see InputMethodRequests#getCommittedTextLength() */
  public int getCommittedTextLength()
  {
    if ((focus != null) && (focus instanceof BTextEditor))
      return(((BTextEditor)focus).getController().getCommittedTextLength());

    // No editor means no committed text, so the length is 0.
    return 0;
  }

  /* @see InputMethodRequests#getInsertPositionOffset() */
  public int getInsertPositionOffset()
  {
    if ((focus != null) && (focus instanceof BTextEditor))
      return(((BTextEditor)focus).getController().getInsertPositionOffset());

    // With no editor the insert position is reported as offset 0.
    return 0;
  }

  /* @see InputMethodRequests#getLocationOffset(int, int) */
  public TextHitInfo getLocationOffset(int x, int y)
  {
    // The controller's result is cast, so it must be a TextHitInfo or null.
    if ((focus != null) && (focus instanceof BTextEditor))
      return ((BTextEditor)focus).getController().getLocationOffset(x, y);

    // Null tells the framework that the point is not over any committed text.
    return null;
  }

  /* @see InputMethodRequests#getSelectedText(AttributedCharacterIterator.Attribute[]) */
  public AttributedCharacterIterator getSelectedText(AttributedCharacterIterator.Attribute[] attributes)
  {
    if ((focus != null) && (focus instanceof BTextEditor))
      return(((BTextEditor)focus).getController().getSelectedText(attributes));

    // Null means there is no selected text to report.
    return null;
  }

  /* @see InputMethodRequests#getTextLocation(TextHitInfo) */
  public Rectangle getTextLocation(TextHitInfo offset)
  {
    // The controller's result is cast, so it must be an AWT Rectangle or null.
    if ((focus != null) && (focus instanceof BTextEditor))
      return ((BTextEditor)focus).getController().getTextLocation(offset);

    return null;
  }

  ////////////////////////////////////////////////////////////////
  // Logging
  ////////////////////////////////////////////////////////////////

  void trace(String msg, int id, TextHitInfo caret, AttributedCharacterIterator text, int count, char c)
  {
    // The check comes first so the message is built only when FINE logging is enabled.
    if (!log.isLoggable(Level.FINE)) return;

    // A message looks like the object's toString followed by msg and, for example,
    // IMTextChanged[Char=a TextHitInfo=[3,TRUE] CommittedCount=1].
    StringBuffer s = new StringBuffer(toString());
    s.append(' ').append(msg).append(' ');

    switch(id)
    {
      case InputMethodEvent.INPUT_METHOD_TEXT_CHANGED:
        s.append("IMTextChanged");
        break;

      case InputMethodEvent.CARET_POSITION_CHANGED:
        s.append("CaretChanged");
        break;

      default:
        s.append("InputMethodEvent");
        break;
    }

    s.append("[Char=").append(c);
    if (caret != null)
    {
      s.append(" TextHitInfo=[").append(caret.getCharIndex()).append(",");
      if (caret.isLeadingEdge())
        s.append("TRUE]");
      else
        s.append("FALSE]");
    }
    // Attributes are appended only when an iterator is given and its attribute map is not null.
    if ((text != null) &&
      (text.getAttributes() != null))
    {
      s.append(" Attributes=").append(text.getAttributes());
    }
    s.append(" CommittedCount=").append(count).append("]");

    log.fine(s.toString());
  }


  ///////////////////////////////////////////////////////////////
  // Fields
  ///////////////////////////////////////////////////////////////

  private static final AttributedCharacterIterator EMPTY_TEXT = (new AttributedString("")).getIterator();
  /**
   * Messages go to the logger named ui.inputmethod, and trace logs only at FINE.
   */
  static final Logger log = Logger.getLogger("ui.inputmethod");
  private AwtShellManager shellManager;
  /**
   * The widget that had focus at the last process call, or null before the first input method
   * event.
   */
  private BWidget focus;
}
