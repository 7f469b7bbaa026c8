/*
 * Reloads the key-binding macros through BKeyBindings' static loader and returns no artifact.
 */
package javax.baja.ui.text.commands;

import javax.baja.ui.CommandArtifact;
import javax.baja.ui.text.BKeyBindings;
import javax.baja.ui.text.BTextEditor;

/**
 * ReloadMacros command.
 *
 */
public class ReloadMacros extends TextEditorCommand
{
  public ReloadMacros(BTextEditor editor)
  {
    super(editor, BKeyBindings.reloadMacros);
  }

  public CommandArtifact doInvoke()
  {
    BKeyBindings.loadMacros();
    return null;
  }
}
