/*
 * Moves the caret down by one screen of lines, keeping the caret's pixel x by measuring the
 * current line and mapping that width back to a column on the target line.
 */
package javax.baja.ui.text.commands;

import javax.baja.ui.CommandArtifact;
import javax.baja.ui.text.BKeyBindings;
import javax.baja.ui.text.BTextEditor;
import javax.baja.ui.text.Line;
import javax.baja.ui.text.Position;

/**
 * Move down by the number of visible lines.
 *
 */
public class PageDown
  extends MoveCommand
{
  public PageDown(final BTextEditor editor)
  {
    super(editor, BKeyBindings.pageDown);
  }

  /**
   * Invoke the command.
   */
  public CommandArtifact doInvoke() throws Exception
  {
    // current position
    final Position cur = editor.getCaretPosition();
    final int visible = editor.getVisibleLineCount();
    final int lineCount = editor.getModel().getLineCount();

    // adjust for visible lines
    final int targetLineNumber = Math.min(cur.line+visible-1, lineCount-1);
    final Line curLine = editor.getModel().getLine(cur.line);
    final Line targetLine = editor.getModel().getLine(targetLineNumber);
    // Identical lines mean the caret is already on the last line, so there is nothing to do.
    if (curLine == targetLine)
    {
      return null;
    }

    // get x position (in px) of caret using getLineWidth
    final double caretX = editor.getRenderer().getLineWidth(curLine, 0, cur.column+1);

    // compute new column offset
    final int targetColumn = editor.getRenderer().xToColumn(targetLine, caretX);

    // move
    final Position to = new Position(targetLineNumber, targetColumn);
    return move(cur, to);
  }
}
