/*
 * Shifts the selected lines back using a LineShiftArtifact built with false, applying it at once
 * and returning it for undo; an empty selection or read-only editor gives null.
 */
package javax.baja.ui.text.commands;

import javax.baja.ui.CommandArtifact;
import javax.baja.ui.text.BKeyBindings;
import javax.baja.ui.text.BTextEditor;

/**
 * Tab backwards.
 *
 */
public class TabBack extends TextEditorCommand
{
  /**
   * Create command.
   */
  public TabBack(BTextEditor editor)
  {
    super(editor, BKeyBindings.tabBack);
  }

  public CommandArtifact doInvoke()
  {
    // nothing to shift without a selection
    if (editor.getSelection().isEmpty())
    {
      return null;
    }

    if (!editor.isEditable())
    {
      return null;
    }

    final LineShiftArtifact art = new LineShiftArtifact(editor, false);
    art.redo();
    return art;
  }
}
