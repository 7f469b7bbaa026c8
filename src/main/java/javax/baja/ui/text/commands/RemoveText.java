/*
 * Removes the current selection and returns its artifact, or returns null when nothing is
 * selected; it is bound to the cut key binding.
 */
package javax.baja.ui.text.commands;

import javax.baja.ui.CommandArtifact;
import javax.baja.ui.text.BKeyBindings;
import javax.baja.ui.text.BTextEditor;

/**
 * RemoveText command.
 *
 */
public class RemoveText
  extends EditCommand
{
  public RemoveText(final BTextEditor widget)
  {
    super(widget, BKeyBindings.cut);
  }

  public CommandArtifact doInvoke()
  {
    // remove selection
    final RemoveArtifact remove = removeSelection();
    if (remove != null)
    {
      remove.redo();
    }
    return remove;
  }
}
