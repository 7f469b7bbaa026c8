/*
 * Prompts for a search pattern under the modal lock, then runs a new FindNext on the same editor;
 * a cancelled prompt or a lock already held gives null.
 */
package javax.baja.ui.text.commands;

import javax.baja.ui.CommandArtifact;
import javax.baja.ui.text.BKeyBindings;
import javax.baja.ui.text.BTextEditor;
import javax.baja.ui.text.FindPattern;

/**
 * Queries a pattern with the FindPattern dialog,
 * then finds the next match.
 *
 */
public class Find extends TextEditorCommand
{
  public Find(BTextEditor editor)
  {
    super(editor, BKeyBindings.find);
  }

  public CommandArtifact doInvoke()
  {
    // The finally block releases the lock on every path, including cancel and exceptions.
    if (tryLockModal())
    {
      try
      {
        FindPattern pattern = FindPattern.query(editor);
        if (pattern == null)
        {
          return null;
        }
        return new FindNext(editor).doInvoke();
      }
      finally
      {
        unlockModal();
      }
    }
    return null;
  }
}
