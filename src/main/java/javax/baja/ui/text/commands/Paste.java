package javax.baja.ui.text.commands;

import javax.baja.ui.CommandArtifact;
import javax.baja.ui.text.BKeyBindings;
import javax.baja.ui.text.BTextEditor;
import javax.baja.ui.transfer.TransferEnvelope;
import javax.baja.ui.transfer.TransferFormat;

import com.tridium.ui.UiEnv;

/**
 * Paste inserts the text on the clipboard at the caret, over the
 * selection, if the editor's controller takes it.
 */
public class Paste
  extends EditCommand
{
  public Paste(BTextEditor editor)
  {
    super(editor, BKeyBindings.paste);
  }

  public CommandArtifact doInvoke()
  {
    TransferEnvelope envelope = UiEnv.get().makeDefaultClipboardManager().getContents();
    if (envelope == null || !envelope.supports(TransferFormat.string)) return null;
    editor.getController().insert((String)envelope.getData(TransferFormat.string));
    return null;
  }
}
