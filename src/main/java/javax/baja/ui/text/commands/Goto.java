/*
 * Prompts for a one-based line number, prefilled with the last one entered, clamps it to the
 * document and moves the caret to column 0 of that line under the modal lock.
 */
package javax.baja.ui.text.commands;

import javax.baja.ui.BDialog;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.text.BKeyBindings;
import javax.baja.ui.text.BTextEditor;
import javax.baja.ui.text.Position;
import javax.baja.ui.util.UiLexicon;

/**
 * Goto a given line number.
 *
 */
public class Goto
  extends MoveCommand
{
  public Goto(final BTextEditor editor)
  {
    super(editor, BKeyBindings.goTo);
  }

  /**
   * Invoke the command.
   */
  public CommandArtifact doInvoke() throws Exception
  {
    if (tryLockModal())
    {
      try
      {
        final String msg = UiLexicon.bajaui().getText("search.goto");
        final String intStr = BDialog.prompt(editor, msg, "" + lastGotoLine, 8);
        if (intStr == null)
        {
          return null;
        }

        // parse line number string
        lastGotoLine = Integer.parseInt(intStr);

        // ensure in range
        final Position end = editor.getModel().getEndPosition();
        final int actual = Math.max(0, Math.min(lastGotoLine - 1, end.line));

        // do move command
        final Position target = new Position(actual, 0);
        return move(editor.getCaretPosition(), target);
      }
      finally
      {
        unlockModal();
      }
    }
    return null;
  }

  /**
   * Static, so the last entry is shared by every Goto on every editor.
   */
  static int lastGotoLine = 1;
}
