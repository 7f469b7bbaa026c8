/*
 * Copyright 2000, Tridium, Inc. All Rights Reserved.
 */
package javax.baja.ui.text;

import java.awt.Rectangle;
import java.awt.font.TextHitInfo;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.text.CharacterIterator;

import javax.baja.gx.Point;
import javax.baja.ui.event.BFocusEvent;
import javax.baja.ui.event.BInputMethodEvent;
import javax.baja.ui.event.BInputEvent;
import javax.baja.ui.event.BKeyEvent;
import javax.baja.ui.event.BMouseEvent;

/**
 * TextController turns the input events of its text editor into
 * edits: typed characters are inserted, and the editing keys
 * (backspace, delete, left, right, home, end) act on the caret.
 */
public class TextController
{

  public BTextEditor getEditor() { return editor; }

  void setEditor(BTextEditor editor) { this.editor = editor; }

////////////////////////////////////////////////////////////////
// Keys
////////////////////////////////////////////////////////////////

  public void keyPressed(BKeyEvent event)
  {
    BTextEditor e = editor;
    switch (event.getKeyCode())
    {
      case 8:   if (e.getEditable()) e.backspace(); break;
      case 127: if (e.getEditable()) e.delete(); break;
      case 37:  e.setCaret(e.getCaret() - 1); break;
      case 39:  e.setCaret(e.getCaret() + 1); break;
      case 36:  e.setCaret(0); break;
      case 35:  e.setCaret(e.getText().length()); break;
      default:  return;
    }
    event.consume();
  }

  public void keyReleased(BKeyEvent event)
  {
  }

  public void keyTyped(BKeyEvent event)
  {
    char ch = event.getKeyChar();
    int mods = event.getModifiers() & (BInputEvent.CTRL_MASK | BInputEvent.ALT_MASK | BInputEvent.META_MASK);
    if (ch < ' ' || ch == 127 || ch == 0xFFFF || mods != 0) return;
    if (editor.getEditable()) editor.insert(String.valueOf(ch));
    event.consume();
  }

////////////////////////////////////////////////////////////////
// Mouse and focus
////////////////////////////////////////////////////////////////

  public void mousePressed(BMouseEvent event)
  {
    editor.requestFocus();
    editor.setCaret(editor.columnAt(event.getX()));
  }

  public void focusGained(BFocusEvent event)
  {
    editor.repaint();
  }

  public void focusLost(BFocusEvent event)
  {
    editor.repaint();
  }

////////////////////////////////////////////////////////////////
// Input methods
////////////////////////////////////////////////////////////////

  /**
   * The text an input method composed: the committed characters
   * are inserted at the caret.
   */
  public void imTextChanged(BInputMethodEvent event)
  {
    AttributedCharacterIterator it = event.getText();
    if (it == null || !editor.getEditable()) return;
    StringBuilder s = new StringBuilder();
    char c = it.first();
    for (int i=0; i<event.getCommittedCharacterCount() && c != CharacterIterator.DONE; ++i, c = it.next())
      s.append(c);
    if (s.length() > 0) editor.insert(s.toString());
  }

  public AttributedCharacterIterator cancelLatestCommittedText(AttributedCharacterIterator.Attribute[] attributes)
  {
    return null;
  }

  public AttributedCharacterIterator getCommittedText(int beginIndex, int endIndex, AttributedCharacterIterator.Attribute[] attributes)
  {
    return new AttributedString(editor.getText().substring(beginIndex, endIndex)).getIterator();
  }

  public int getCommittedTextLength()
  {
    return editor.getText().length();
  }

  public int getInsertPositionOffset()
  {
    return editor.getCaret();
  }

  public TextHitInfo getLocationOffset(int x, int y)
  {
    return null;
  }

  public AttributedCharacterIterator getSelectedText(AttributedCharacterIterator.Attribute[] attributes)
  {
    TextSelection sel = editor.getSelection();
    String s = sel.isEmpty() ? "" : editor.getText().substring(sel.getStart().column, sel.getEnd().column);
    return new AttributedString(s).getIterator();
  }

  /**
   * The screen rectangle of the caret, where an input method shows
   * its composition window.
   */
  public Rectangle getTextLocation(TextHitInfo offset)
  {
    Point pt = editor.translateToScreen(new Point(editor.caretX(), 0));
    return new Rectangle((int)pt.x, (int)pt.y, 0, (int)editor.getHeight());
  }

  /**
   * The native side of a controller's input method support.
   */
  public interface ITextControllerImpl
  {
    public AttributedCharacterIterator.Attribute[] getIMAtrributes();
  }

  private BTextEditor editor;
}
