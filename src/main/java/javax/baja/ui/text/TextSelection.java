/*
 * Copyright 2000, Tridium, Inc. All Rights Reserved.
 */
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
   * The first selected position, or null.
   */
  public Position getStart()
  {
    if (isEmpty()) return null;
    return before(anchor, end) ? anchor : end;
  }

  /**
   * The position after the last selected, or null.
   */
  public Position getEnd()
  {
    if (isEmpty()) return null;
    return before(anchor, end) ? end : anchor;
  }

  static boolean before(Position a, Position b)
  {
    return a.line < b.line || (a.line == b.line && a.column < b.column);
  }

  private BTextEditor editor;
  private Position anchor;
  private Position end;
}
