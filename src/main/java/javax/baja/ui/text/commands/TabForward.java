/*
 * Inserts spaces through the inherited insert when nothing is selected, otherwise shifts the
 * selected lines forward with a LineShiftArtifact applied at once and returned for undo.
 */
package javax.baja.ui.text.commands;

import javax.baja.ui.CommandArtifact;
import javax.baja.ui.text.BKeyBindings;
import javax.baja.ui.text.BTextEditor;
import javax.baja.ui.text.Position;

/**
 * Tab forward.  If no selection then convert to spaces.
 *
 */
public class TabForward extends EditCommand
{
  /**
   * Create command.
   */
  public TabForward(BTextEditor editor)
  {
    super(editor, BKeyBindings.tabForward);
  }

  public CommandArtifact doInvoke()
  {
    if (!editor.isEditable())
    {
      return null;
    }

    // if no selection, then convert tab to spaces
    if (editor.getSelection().isEmpty())
    {
      final Position cur = editor.getCaretPosition();
      final int spaces = editor.getOptions().getTabToSpaceConversion();
      // The count is the distance from the caret column to the next multiple of the conversion
      // width, e.g. width 4 at column 6 inserts 2 spaces, at column 8 inserts 4.
      int add = spaces - cur.column % spaces;
      final char[] text = new char[add];
      for (int i=0; i<text.length; ++i) text[i] = ' ';
      return insert(text);
    }

    // otherwise shift selected lines
    else
    {
      final LineShiftArtifact art = new LineShiftArtifact(editor, true);
      art.redo();
      return art;
    }
  }
}
