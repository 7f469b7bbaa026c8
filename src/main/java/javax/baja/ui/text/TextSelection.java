package javax.baja.ui.text;

/**
 * TextSelection is the selected range of a text editor, from an
 * anchor to the caret end; empty when nothing is selected.
 */
public class TextSelection
{
  public TextSelection(BTextEditor editor)
  {
    this.editor = editor;
  }

  /**
   * Select from the anchor to the end (either order).
   */
  public void select(Position anchor, Position end)
  {
    this.anchor = anchor;
    this.end = end;
    editor.repaint();
  }

  /**
   * Select the whole text.
   */
  public void selectAll()
  {
    TextModel m = editor.getModel();
    select(m.getStartPosition(), m.getEndPosition());
    editor.moveCaretPosition(m.getEndPosition());
  }

  public void deselect()
  {
    anchor = end = null;
    editor.repaint();
  }

  public boolean isEmpty()
  {
    return anchor == null || anchor.equals(end);
  }

  /**
   * Where the selection was started, or null.
   */
  public Position getAnchor() { return anchor; }

  /**
   * The first selected position, or null.
   */
  public Position getStart()
  {
    if (isEmpty()) return null;
    return anchor.compareTo(end) < 0 ? anchor : end;
  }

  /**
   * The position after the last selected, or null.
   */
  public Position getEnd()
  {
    if (isEmpty()) return null;
    return anchor.compareTo(end) < 0 ? end : anchor;
  }

  private BTextEditor editor;
  private Position anchor;
  private Position end;
}
