package javax.baja.ui.text.commands;

import javax.baja.sys.Property;
import javax.baja.ui.BAccelerator;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.CommandEvent;
import javax.baja.ui.text.BKeyBindings;
import javax.baja.ui.text.BTextEditor;

/**
 * TextEditorCommand is a command of a text editor, named and bound
 * to a key by its BKeyBindings slot.  The artifact of an invoke goes
 * to the editor's undo manager.
 */
public abstract class TextEditorCommand
  extends Command
{
  TextEditorCommand(BTextEditor editor, Property keyBinding)
  {
    super(editor, keyBinding.getName());
    this.editor = editor;
    setAccelerator((BAccelerator)BKeyBindings.get().get(keyBinding));
  }

  TextEditorCommand(BTextEditor editor, String keyName)
  {
    super(editor, keyName);
    this.editor = editor;
  }

  /**
   * Run the command and put its artifact on the editor's undo stack.
   */
  public CommandArtifact invoke(CommandEvent event)
  {
    this.event = event;
    CommandArtifact artifact = super.invoke(event);
    if (artifact != null) editor.getUndoManager().addArtifact(artifact);
    return artifact;
  }

////////////////////////////////////////////////////////////////
// Modal
////////////////////////////////////////////////////////////////

  /**
   * Take the lock a command holds while its dialog is open; false
   * if another command's dialog is open.
   */
  boolean tryLockModal()
  {
    synchronized (TextEditorCommand.class)
    {
      if (modal) return false;
      modal = true;
      return true;
    }
  }

  void unlockModal()
  {
    synchronized (TextEditorCommand.class)
    {
      modal = false;
    }
  }

  private static boolean modal;

  /** The event of the current invoke, or null. */
  CommandEvent event;
  protected final BTextEditor editor;
}
