/*
 * Moves the caret from its current position to the model's end position using the inherited move
 * step, which builds the returned artifact.
 */
package javax.baja.ui.text.commands;

import javax.baja.ui.CommandArtifact;
import javax.baja.ui.text.BKeyBindings;
import javax.baja.ui.text.BTextEditor;
import javax.baja.ui.text.Position;

/**
 * Move to the end of the document.
 *
 */
public class DocumentEnd extends MoveCommand
{
  public DocumentEnd(final BTextEditor editor)
  {
    super(editor, BKeyBindings.documentEnd);
  }

  /**
   * Invoke the command.
   */
  public CommandArtifact doInvoke() throws Exception
  {
    final Position cur = editor.getCaretPosition();
    final Position end = editor.getModel().getEndPosition();
    return move(cur, end);
  }
}
