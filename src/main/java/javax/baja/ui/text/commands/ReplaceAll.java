package javax.baja.ui.text.commands;

import java.util.ArrayList;

import javax.baja.ui.CommandArtifact;
import javax.baja.ui.commands.CompoundCommand;
import javax.baja.ui.text.BTextEditor;
import javax.baja.ui.text.FindPattern;

/**
 * ReplaceAll replaces every match of the current FindPattern after
 * the caret with a string; one undo takes all of them back.
 */
public class ReplaceAll
  extends EditCommand
{
  public ReplaceAll(BTextEditor editor, String replaceWith)
  {
    super(editor, "replaceAll");
    this.replaceWith = replaceWith == null ? "" : replaceWith;
  }

  public CommandArtifact doInvoke()
  {
    count = 0;
    if (!editor.isEditable()) return null;
    FindPattern pattern = FindPattern.getCurrent();
    ArrayList<CommandArtifact> arts = new ArrayList<>();
    while (FindNext.find(editor, pattern) != null)
    {
      arts.add(new InsertText(editor, replaceWith).doInvoke());
      count++;
    }
    if (arts.isEmpty()) return null;
    return new CompoundCommand.Artifact(arts.toArray(new CommandArtifact[arts.size()]));
  }

  /**
   * How many matches the last invoke replaced.
   */
  public int getCount() { return count; }

  private final String replaceWith;
  private int count;
}
