/*
 * Toggles the caret between the first non-whitespace column at or before it and column 0,
 * refreshing the anchor x to the target before moving.
 */
package javax.baja.ui.text.commands;

import javax.baja.ui.CommandArtifact;
import javax.baja.ui.text.BKeyBindings;
import javax.baja.ui.text.BTextEditor;
import javax.baja.ui.text.Line;
import javax.baja.ui.text.Position;

/**
 * Move to start of line.
 *
 */
public class LineStart extends MoveCommand
{
  public LineStart(final BTextEditor editor)
  {
    super(editor, BKeyBindings.lineStart);
  }

  /**
   * Invoke the command.
   */
  public CommandArtifact doInvoke() throws Exception
  {
    // get current location
    final Position cur = editor.getCaretPosition();

    // if we're already at zero column, we're done
    if (cur.column == 0)
    {
      return null;
    }

    // querying non-whitespace segments
    final Line line = editor.getModel().getLine(cur.line);
    int pos = cur.column;
    // A caret past the line end is clamped to the last column index so getSegmentAt stays in
    // range.
    if (pos >= line.getColumnCount())
    {
      pos = line.getColumnCount()-1;
    }
    // Scanning down to 0 keeps the lowest non-whitespace column, e.g. "    foo" with the caret at
    // 6 gives 4; a second press at 4 matches, so it goes to 0.
    for (int col = pos; col >= 0; --col)
    {
      if (!line.getSegmentAt(col).isWhitespace())
      {
        pos = col;
      }
    }
    if (cur.column == pos)
    {
      pos = 0;
    }

    // create the move artifact
    final Position target = new Position(cur.line, pos);
    editor.updateAnchorX(target);
    return move(cur, target);
  }
}
