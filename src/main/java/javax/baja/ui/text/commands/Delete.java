/*
 * Deletes the character at the caret, or the selection when one exists, through the inherited
 * remove step, which applies the change and returns an undoable artifact.
 */
package javax.baja.ui.text.commands;

import javax.baja.ui.CommandArtifact;
import javax.baja.ui.text.BKeyBindings;
import javax.baja.ui.text.BTextEditor;
import javax.baja.ui.text.Position;

/**
 * Remove the next character from the buffer.
 *
 */
public class Delete extends EditCommand
{
  public Delete(final BTextEditor widget)
  {
    super(widget, BKeyBindings.delete);
  }

  public CommandArtifact doInvoke()
  {
    final Position cur = editor.getCaretPosition();
    final Position end = editor.getModel().getEndPosition();
    // At or past the document end there is no next character, so nulls make remove act only on a
    // selection or return null.
    if (cur.line >= end.line && cur.column >= end.column)
    {
      return remove(null, null);
    }
    else
    {
      // remove character at current caret location
      return remove(cur, cur);
    }
  }
}
