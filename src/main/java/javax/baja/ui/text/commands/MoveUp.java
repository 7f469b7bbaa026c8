/*
 * Moves the caret to the previous line at the column under the model's anchor x rather than the
 * current column, so the horizontal position carries across shorter lines.
 */
package javax.baja.ui.text.commands;

import javax.baja.ui.CommandArtifact;
import javax.baja.ui.text.BKeyBindings;
import javax.baja.ui.text.BTextEditor;
import javax.baja.ui.text.Line;
import javax.baja.ui.text.Position;

/**
 * Move up one vertical position.
 *
 */
public class MoveUp extends MoveCommand
{
  public MoveUp(BTextEditor editor)
  {
    super(editor, BKeyBindings.moveUp);
  }

  /**
   * Invoke the command.
   */
  public CommandArtifact doInvoke()
  {
    // if we are on first line, then we can't move up
    final Position cur = editor.getCaretPosition();
    if (cur.line == 0) return null;

    // compute column offset for previous line
    final Line prevLine = editor.getModel().getLine(cur.line-1);
    final double targetX = editor.getModel().getAnchorX();
    // The renderer maps the remembered pixel x back to a column on the line above.
    final int targetColumn = editor.getRenderer().xToColumn(prevLine, targetX);

    // create the move artifact
    final Position up = new Position(cur.line-1, targetColumn);
    return move(cur, up);
  }
}
