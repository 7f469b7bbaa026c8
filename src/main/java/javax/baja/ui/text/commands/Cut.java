package javax.baja.ui.text.commands;

import javax.baja.ui.CommandArtifact;
import javax.baja.ui.text.BTextEditor;

/**
 * Cut puts the selected text on the clipboard and removes it.
 */
public class Cut
  extends RemoveText
{
  public Cut(BTextEditor editor)
  {
    super(editor);
  }

  public CommandArtifact doInvoke()
  {
    new Copy(editor).doInvoke();
    return super.doInvoke();
  }
}
