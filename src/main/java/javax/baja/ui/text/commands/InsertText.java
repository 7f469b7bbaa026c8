package javax.baja.ui.text.commands;

import javax.baja.ui.CommandArtifact;
import javax.baja.ui.text.BTextEditor;

/**
 * InsertText puts a string at the caret, over the selection.
 */
public class InsertText
  extends EditCommand
{
  public InsertText(BTextEditor editor, String text)
  {
    super(editor, "insertText");
    this.text = text;
  }

  public CommandArtifact doInvoke()
  {
    return insert(text.toCharArray());
  }

  private final String text;
}
