/*
 * Moves the caret one column right, wrapping to column 0 of the next line at or after the line's
 * text end, and refreshes the anchor x to the target.
 */
package javax.baja.ui.text.commands;

import javax.baja.ui.CommandArtifact;
import javax.baja.ui.text.BKeyBindings;
import javax.baja.ui.text.BTextEditor;
import javax.baja.ui.text.Line;
import javax.baja.ui.text.Position;

/**
 * Move right by one character position.
 *
 */
public class MoveRight extends MoveCommand
{
  public MoveRight(final BTextEditor editor)
  {
    super(editor, BKeyBindings.moveRight);
  }

  /**
   * Invoke the command.
   */
  public CommandArtifact doInvoke()
  {
    final Position cur = editor.getCaretPosition();
    final Line curLine = editor.getModel().getLine(cur.line);
    final int lineCount = editor.getModel().getLineCount();
    final Position right;
    // On the last line at its end the target equals the caret, so the move is still made but to
    // the same place.
    if (cur.column >= curLine.getColumnCountWithoutNewline())
    {
      if (cur.line+1 < lineCount)
      {
        right = new Position(cur.line+1, 0);
      }
      else
      {
        right = cur;
      }
    }
    else
    {
      right = new Position(cur.line, cur.column+1);
    }
    editor.updateAnchorX(right);
    return move(cur, right);
  }
}
