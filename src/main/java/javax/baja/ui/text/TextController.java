/*
 * Copyright 2000, Tridium, Inc. All Rights Reserved.
 */
package javax.baja.ui.text;

import javax.baja.ui.event.BFocusEvent;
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
    }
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

  private BTextEditor editor;
}
