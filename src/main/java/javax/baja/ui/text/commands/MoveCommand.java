package javax.baja.ui.text.commands;

import javax.baja.sys.Property;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.text.BTextEditor;
import javax.baja.ui.text.Position;
import javax.baja.ui.text.TextSelection;

/**
 * MoveCommand moves the caret; with shift held it extends the
 * selection from where it started.  Moves are not undone.
 */
public abstract class MoveCommand
  extends TextEditorCommand
{
  MoveCommand(BTextEditor editor, Property keyBinding)
  {
    super(editor, keyBinding);
  }

  /**
   * Move the caret from one position to another.
   */
  CommandArtifact move(Position from, Position to)
  {
    TextSelection sel = editor.getSelection();
    boolean extend = event != null && event.getInputEvent() != null && event.getInputEvent().isShiftDown();
    if (extend)
      sel.select(sel.isEmpty() ? from : sel.getAnchor(), to);
    else
      sel.deselect();
    editor.moveCaretPosition(to);
    return null;
  }
}
