/*
 * Selects the whole buffer through the editor's selection and returns no artifact.
 */
package javax.baja.ui.text.commands;

import javax.baja.ui.CommandArtifact;
import javax.baja.ui.text.BKeyBindings;
import javax.baja.ui.text.BTextEditor;

/**
 * SelectAll command.
 *
 */
public class SelectAll extends TextEditorCommand
{
  public SelectAll(BTextEditor editor)
  {
    super(editor, BKeyBindings.selectAll);
  }

  public CommandArtifact doInvoke()
  {
    editor.getSelection().selectAll();
    return null;
  }
}
