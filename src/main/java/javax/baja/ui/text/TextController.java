package javax.baja.ui.text;

import java.awt.Rectangle;
import java.awt.font.TextHitInfo;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.text.CharacterIterator;

import javax.baja.gx.Point;
import javax.baja.sys.Property;
import javax.baja.ui.BAccelerator;
import javax.baja.ui.Command;
import javax.baja.ui.CommandEvent;
import javax.baja.ui.event.BFocusEvent;
import javax.baja.ui.event.BInputMethodEvent;
import javax.baja.ui.event.BInputEvent;
import javax.baja.ui.event.BKeyEvent;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.text.commands.InsertText;
import javax.baja.ui.text.commands.RemoveText;

/**
 * TextController turns the input events of its text editor into
 * edits: a key matching one of the BKeyBindings runs that command,
 * typed characters are inserted, and the other editing keys
 * (backspace, left, down, end, page up, home, enter, undo, redo)
 * act on the text and caret.  Edits go through commands, so each
 * is undoable.
 */
public class TextController
{

  public BTextEditor getEditor() { return editor; }

  public TextModel getModel() { return editor.getModel(); }

  void setEditor(BTextEditor editor) { this.editor = editor; }

////////////////////////////////////////////////////////////////
// Keys
////////////////////////////////////////////////////////////////

  public void keyPressed(BKeyEvent event)
  {
    BTextEditor e = editor;
    int code = event.getKeyCode();
    boolean ctrl = event.isControlDown();
    boolean single = e.isSingleLine();

    // tab leaves a single line editor
    if (code == 9 && single) return;

    // bound commands
    BKeyBindings kb = BKeyBindings.get();
    Property[] props = BKeyBindings.commandKeys();
    for (int i=0; i<props.length; ++i)
    {
      BAccelerator acc = (BAccelerator)kb.get(props[i]);
      if (acc.isNull() || !matches(acc, event)) continue;
      Command cmd = e.getCommandFactory().make(props[i].getName());
      if (cmd == null) continue;
      event.consume();
      cmd.invoke(new CommandEvent(event));
      return;
    }

    TextModel m = e.getModel();
    Position cur = e.getCaretPosition();
    Line line = m.getLine(cur.line);
    Position to = null;
    switch (code)
    {
      case 8:   // backspace
        if (e.getEditable())
        {
          if (e.getSelection().isEmpty())
          {
            if (cur.line == 0 && cur.column == 0) break;
            Position prev = cur.column > 0 ? new Position(cur.line, cur.column-1)
              : new Position(cur.line-1, m.getLine(cur.line-1).getColumnCountWithoutNewline());
            e.getSelection().select(prev, cur);
          }
          new RemoveText(e).invoke();
        }
        break;
      case 10:  // enter
        if (single || !e.getEditable()) return;
        insert(String.valueOf(line.endsWithNewline() && (line.buffer[line.buffer.length-1] == '\r'
          || (line.buffer.length > 1 && line.buffer[line.buffer.length-2] == '\r')) ? "\r\n" : "\n"));
        break;
      case 37:  // left
        to = cur.column > 0 ? new Position(cur.line, cur.column-1)
          : cur.line > 0 ? new Position(cur.line-1, m.getLine(cur.line-1).getColumnCountWithoutNewline()) : cur;
        break;
      case 40:  // down
        if (cur.line+1 >= m.getLineCount()) return;
        to = new Position(cur.line+1, e.getRenderer().xToColumn(m.getLine(cur.line+1), m.getAnchorX()));
        break;
      case 35:  // end
        to = new Position(cur.line, line.getColumnCountWithoutNewline());
        break;
      case 33:  // page up
      {
        int q = Math.max(0, cur.line - e.getVisibleLineCount() + 1);
        to = new Position(q, e.getRenderer().xToColumn(m.getLine(q), m.getAnchorX()));
        break;
      }
      case 36:  // ctrl+home
        if (!ctrl) return;
        to = m.getStartPosition();
        break;
      case 90:  // ctrl+z
        if (!ctrl) return;
        e.getUndoManager().undo();
        break;
      case 89:  // ctrl+y
        if (!ctrl) return;
        e.getUndoManager().redo();
        break;
      default:
        return;
    }
    if (to != null)
    {
      moveTo(to, event.isShiftDown());
      if (code != 40 && code != 33) e.updateAnchorX();
    }
    event.consume();
  }

  /**
   * Move the caret, extending the selection when shift is down.
   */
  void moveTo(Position to, boolean extend)
  {
    TextSelection sel = editor.getSelection();
    if (extend)
      sel.select(sel.isEmpty() ? editor.getCaretPosition() : sel.getAnchor(), to);
    else
      sel.deselect();
    editor.moveCaretPosition(to);
  }

  /**
   * A key matches an accelerator with the same key code and the same
   * modifiers, shift aside unless the accelerator names it.
   */
  private static boolean matches(BAccelerator acc, BKeyEvent event)
  {
    if (acc.getKeyCode() != event.getKeyCode()) return false;
    int mask = BInputEvent.CTRL_MASK | BInputEvent.ALT_MASK | BInputEvent.META_MASK;
    if ((acc.getModifiers() & BInputEvent.SHIFT_MASK) != 0) mask |= BInputEvent.SHIFT_MASK;
    return (event.getModifiers() & mask) == acc.getModifiers();
  }

  public void keyReleased(BKeyEvent event)
  {
  }

  public void keyTyped(BKeyEvent event)
  {
    char ch = event.getKeyChar();
    int mods = event.getModifiers() & (BInputEvent.CTRL_MASK | BInputEvent.ALT_MASK | BInputEvent.META_MASK);
    if (ch < ' ' || ch == 127 || ch == 0xFFFF || mods != 0) return;
    insert(String.valueOf(ch));
    event.consume();
  }

  /**
   * Insert text at the caret, over the selection, if it may be inserted.
   */
  public void insert(String s)
  {
    if (editor.getEditable() && validateTextToInsert(s))
      new InsertText(editor, s).invoke();
  }

  /**
   * May the text be inserted; subclasses refuse text here.
   */
  protected boolean validateTextToInsert(String text)
  {
    return true;
  }

////////////////////////////////////////////////////////////////
// Mouse and focus
////////////////////////////////////////////////////////////////

  public void mousePressed(BMouseEvent event)
  {
    editor.requestFocus();
    moveTo(editor.positionAt(event.getX(), event.getY()), event.isShiftDown());
    editor.updateAnchorX();
  }

  public void mouseDragged(BMouseEvent event)
  {
    moveTo(editor.positionAt(event.getX(), event.getY()), true);
    editor.updateAnchorX();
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
    if (s.length() > 0) insert(s.toString());
  }

  /**
   * All the characters of the iterator.
   */
  protected String getText(AttributedCharacterIterator it)
  {
    if (it == null) return "";
    StringBuilder s = new StringBuilder();
    for (char c = it.first(); c != CharacterIterator.DONE; c = it.next()) s.append(c);
    return s.toString();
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
    return editor.getCaretPosition().column;
  }

  public TextHitInfo getLocationOffset(int x, int y)
  {
    return null;
  }

  public AttributedCharacterIterator getSelectedText(AttributedCharacterIterator.Attribute[] attributes)
  {
    String s = editor.getModel().getSelectedText();
    return new AttributedString(s == null ? "" : s).getIterator();
  }

  /**
   * The screen rectangle of the caret, where an input method shows
   * its composition window.
   */
  public Rectangle getTextLocation(TextHitInfo offset)
  {
    double lh = editor.getRenderer().getLineHeight();
    Point pt = editor.translateToScreen(new Point(editor.caretX(), editor.getCaretPosition().line * lh));
    return new Rectangle((int)pt.x, (int)pt.y, 0, (int)lh);
  }

  /**
   * Where the text being composed by an input method starts, or null.
   */
  public Position getComposedPosition() { return composedPosition; }
  public void setComposedPosition(Position p) { composedPosition = p; }

  /**
   * The range of the composed text, from its start position.
   */
  public int getTextBeginIndex() { return textBeginIndex; }
  public void setTextBeginIndex(int i) { textBeginIndex = i; }
  public int getTextEndIndex() { return textEndIndex; }
  public void setTextEndIndex(int i) { textEndIndex = i; }

  /**
   * The native side of a controller's input method support.
   */
  public interface ITextControllerImpl
  {
    public AttributedCharacterIterator.Attribute[] getIMAtrributes();
  }

  private BTextEditor editor;
  private Position composedPosition;
  private int textBeginIndex;
  private int textEndIndex;
}
