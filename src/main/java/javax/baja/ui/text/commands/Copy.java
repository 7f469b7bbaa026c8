/*
 * Puts the editor's selected text on the default clipboard as a string envelope; the text is
 * unchanged, so nothing goes on the undo stack.
 */
package javax.baja.ui.text.commands;

import javax.baja.ui.CommandArtifact;
import javax.baja.ui.text.BKeyBindings;
import javax.baja.ui.text.BTextEditor;
import javax.baja.ui.transfer.TransferEnvelope;

import com.tridium.ui.UiEnv;

/**
 * Copy puts the selected text on the clipboard.
 */
public class Copy
  extends TextEditorCommand
{
  public Copy(BTextEditor editor)
  {
    // The copy key binding gives the command its name and accelerator.
    super(editor, BKeyBindings.copy);
  }

  public CommandArtifact doInvoke()
  {
    String text = editor.getModel().getSelectedText();
    // A null selection leaves the clipboard unchanged.
    if (text != null)
      UiEnv.get().makeDefaultClipboardManager().setContents(TransferEnvelope.make(text));
    return null;
  }
}
