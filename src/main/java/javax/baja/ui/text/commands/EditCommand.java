/*
 * Implements the undoable edits shared by editing commands: each helper checks that the editor is
 * editable, removes any selection, builds an artifact, applies it at once with redo and returns it
 * so undo can reverse it. RemoveArtifact and InsertArtifact work through doRemove and doInsert,
 * which also move the caret and refresh the anchor x. ComposeArtifact handles input-method
 * composition, keeping the composition origin and the begin/end indices of text still being
 * composed in the editor's TextController between calls. Artifacts store positions against the
 * live model, so they only line up when undone and redone in reverse order of creation.
 */
package javax.baja.ui.text.commands;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.sys.Property;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.commands.CompoundCommand;
import javax.baja.ui.text.BTextEditor;
import javax.baja.ui.text.Position;
import javax.baja.ui.text.TextController;
import javax.baja.ui.text.TextModel;
import javax.baja.ui.text.TextSelection;

/**
 * Abstract class for commands which modify the model.
 *
 */
public abstract class EditCommand
  extends TextEditorCommand
{
  EditCommand(final BTextEditor editor, final Property keyBinding)
  {
    super(editor, keyBinding);
  }

  EditCommand(final BTextEditor editor, final String keyName)
  {
    super(editor, keyName);
  }

  /**
   * Perform insertion of text at current caret location.
   */
  CommandArtifact insert(final char[] text)
  {
    if (!editor.isEditable())
    {
      return null;
    }

    if (log.isLoggable(Level.FINE))
    {
      log.fine("-- insert: " + TextModel.toString(text));
    }

    // remove selection first if exists
    RemoveArtifact remove = removeSelection();
    // The selection is removed before the caret is read, because doRemove moves the caret to the
    // selection start, so typed text replaces the selection.
    if (remove != null)
    {
      remove.redo();
    }

    final Position pos = editor.getCaretPosition();
    final InsertArtifact insert = new InsertArtifact(this, pos, text);

    insert.redo();
    // Both steps are bundled so one undo reverses the insert and restores the selected text;
    // remove is null here when nothing was selected.
    return new CompoundCommand.Artifact(new CommandArtifact[] { remove, insert });
  }

  /**
   * Perform deletion of text between from and to.
   */
  CommandArtifact remove(final Position from, final Position to)
  {
    if (!editor.isEditable())
    {
      return null;
    }

    if (log.isLoggable(Level.FINE))
    {
      log.fine("-- remove");
    }

    // remove selection first if exists
    RemoveArtifact remove = removeSelection();
    // A selection always takes priority over the given range; without one, a null from or to means
    // nothing to delete, as when Delete sits at the document end.
    if (remove == null)
    {
      if (from == null || to == null)
      {
        return null;
      }
      remove = new RemoveArtifact(this, from, to);
    }
    remove.redo();
    return remove;
  }

  /**
   * Creates a removal artifact for any selected text, or returns null
   * if the selection is empty.
   */
  RemoveArtifact removeSelection()
  {
    final TextSelection sel = editor.getSelection();
    RemoveArtifact remove = null;
    if (!sel.isEmpty())
    {
      final Position start = sel.getStart();
      final Position end = sel.getEnd();
      // The selection end is passed as is; RemoveArtifact steps it back one position whenever
      // start and end differ.
      remove = new RemoveArtifact(this, start, end);
    }
    return remove;
  }

  /**
   * Perform compositional editing text insertion.
   */
  CommandArtifact compose(final char[] composedText,
                          final String committedText,
                          final int composedStart,
                          final int composedEnd,
                          final int caretCharIndex,
                          final boolean commit,
                          final boolean deleteComposed)
  {
    if (!editor.isEditable())
    {
      return null;
    }

    if (log.isLoggable(Level.FINE))
    {
      log.fine("-- compose: " +
        "ComposedText=" + getComposedTextString(composedText) +
        ", CommittedText=" + committedText +
        ", composedStart=" + composedStart +
        ", composedEnd=" + composedEnd +
        ", caretCharIndex=" + caretCharIndex +
        ", commit=" + commit +
        ", deleteComposed=" + deleteComposed);
    }

    // remove selection first if exists
    RemoveArtifact remove = removeSelection();
    // As in insert, clearing the selection first leaves the caret at its start, which
    // ComposeArtifact takes as the origin when no origin is cached.
    if (remove != null)
    {
      remove.redo();
    }

    final ComposeArtifact compose = new ComposeArtifact(this, composedText, composedStart, composedEnd, committedText, caretCharIndex,
      commit, deleteComposed);
    compose.redo();
    return new CompoundCommand.Artifact(new CommandArtifact[] { remove, compose });
  }

  private String getComposedTextString(char[] chars)
  {
    StringBuffer
      sb = new StringBuffer();

    for (int i = 0; i < chars.length; i++)
    {
      char
        c = chars[i];
      // Padding works by prefixing four zeros and keeping the last four characters: "0000" + "61"
      // is "000061", giving "0061"; a char never needs more than four hex digits.
      String
        hexCode = Integer.toHexString(c).toUpperCase(),
        hexCodeWithAllLeadingZeros = "0000" + hexCode,
        hexCodeWithLeadingZeros = hexCodeWithAllLeadingZeros.substring(hexCodeWithAllLeadingZeros.length() - 4);

      sb.append("\\u" + hexCodeWithLeadingZeros);
    }

    return sb.toString();
  }

  ////////////////////////////////////////////////////////////////
  // Internal Artifacts
  ////////////////////////////////////////////////////////////////

  /**
   * Edit artifact abstract base class.
   *
   */
  abstract static class AbstractEditArtifact
    implements CommandArtifact
  {
    /**
     * Keeps the owning command's editor; the helpers below act on it when undo or redo runs, not
     * at construction.
     */
    AbstractEditArtifact(EditCommand command)
    {
      this.editor = command.editor;
    }

    /**
     * Removes the range with both ends included, puts the caret at its start, refreshes the anchor
     * x, clears the selection and resets all composition state in the controller, so any removal
     * ends a composition in progress.
     */
    protected void doRemove(Position fromPos, Position toPos)
    {
      if (log.isLoggable(Level.FINE))
      {
        log.fine("  doRemove: " + fromPos + " -> " + toPos);
      }

      editor.getModel().remove(fromPos, toPos);
      editor.moveCaretPosition(fromPos);
      editor.updateAnchorX();
      editor.getSelection().deselect();
      TextController
        controller = editor.getController();

      controller.setComposedPosition(null);
      controller.setTextBeginIndex(0);
      controller.setTextEndIndex(0);
    }

    /**
     * Inserts the whole array at pos and moves the caret to the position the model returns, which
     * is handed back to the caller; unlike doRemove it leaves selection and composition state
     * untouched.
     */
    protected Position doInsert(Position pos, char[] text)
    {
      if (log.isLoggable(Level.FINE))
      {
        log.fine("  doInsert: " + pos + " -> " + TextModel.toString(text));
      }

      pos = editor.getModel().insert(pos, text, 0, text.length);
      editor.moveCaretPosition(pos);
      editor.updateAnchorX();
      return pos;
    }

    protected BTextEditor editor;
  }

  /**
   * Artifact for removing text.
   *
   */
  class RemoveArtifact
    extends AbstractEditArtifact
  {
    RemoveArtifact(EditCommand command,
                   final Position fromPos,
                   Position toPos)
    {
      super(command);

      // Equal positions mean one character; otherwise toPos is treated as lying just past the
      // range and is stepped back to the last removed character, e.g. (0,2) to (0,5) removes
      // columns 2 through 4.
      boolean removeEdit = !fromPos.equals(toPos);
      if (removeEdit)
      {
        toPos = command.editor.getModel().getPrevPosition(toPos);
      }

      this.fromPos = fromPos;
      this.toPos = toPos;
      // The characters are copied now, before redo changes the model, so undo can reinsert them at
      // fromPos.
      this.text = command.editor.getModel().getCharArray(fromPos, toPos);

      if (log.isLoggable(Level.FINE))
      {
        log.fine("    RemoveArtifact<init>: " + fromPos + " -> " + toPos + " -> " + TextModel.toString(text));
      }
    }

    public void undo()
    {
      doInsert(fromPos, text);
    }

    public void redo()
    {
      doRemove(fromPos, toPos);
    }

    private final Position fromPos;
    private final Position toPos;
    private final char[] text;
  }

  /**
   * Artifact for inserting text.
   *
   */
  class InsertArtifact extends AbstractEditArtifact
  {
    InsertArtifact(EditCommand command,
                   final Position pos,
                   final char[] text)
    {
      super(command);

      this.origPos = pos;
      this.text = text;

      if (log.isLoggable(Level.FINE))
      {
        log.fine("  InsertArtifact<init>: " + origPos + " -> " + TextModel.toString(text));
      }
    }

    public void undo()
    {
      TextController
        controller = editor.getController();

      controller.setComposedPosition(origPos);
      // newPos is the last inserted character, so the included-end removal takes back exactly the
      // inserted text; redo must have run first to set it.
      doRemove(origPos, newPos);
    }

    public void redo()
    {
      TextController
        controller = editor.getController();

      // These calls end with no composed origin and zero indices, so a plain insert ends any
      // composition in progress.
      controller.setComposedPosition(origPos);
      controller.setComposedPosition(null);
      controller.setTextBeginIndex(0);
      controller.setTextEndIndex(0);

      newPos = doInsert(origPos, text);
      // The model returns the position after the inserted text; stepping back once gives its last
      // character, e.g. three chars at (2,4) leave newPos at (2,6).
      newPos = editor.getModel().getPrevPosition(newPos);
    }

    private final Position origPos;
    private Position newPos;
    private final char[] text;
  }

  /**
   * Artifact for compositional insertion/replacement of text.
   *
   */
  class ComposeArtifact extends AbstractEditArtifact
  {
    ComposeArtifact(EditCommand command,
                    final char[] text,
                    final int composedStart,
                    final int composedEnd,
                    final String committedText,
                    final int caretCharIndex,
                    final boolean commit,
                    final boolean deleteComposed)
    {
      super(command);
      this.text = text;
      this.commit = commit;
      this.committedText = committedText;
      this.deleteComposed = deleteComposed;
      this.composedStart = composedStart;
      this.composedEnd = composedEnd;
      this.caretCharacterIndex = caretCharIndex;

      if (log.isLoggable(Level.FINE))
      {
        log.fine("  ComposeArtifact<init>: " + TextModel.toString(text));
      }

      // get current composed origin position
      TextController
        controller = editor.getController();

      // A cached origin means a composition is under way, so every event of one composition
      // inserts at the same origin; only a non-empty first event caches the caret.
      origPos = controller.getComposedPosition();
      if (origPos == null)
      {
        // use caret position
        origPos = editor.getCaretPosition();

        // set composed origin position
        if (text.length > 0 )
        {
          if (log.isLoggable(Level.FINE))
          {
            log.fine("  Set the cached composedOriginPos = " + origPos.toString());
          }
          controller.setComposedPosition(origPos);
        }
      }

      // The caret and the controller's previous begin/end indices are saved for undo; the indices
      // also tell redo how much earlier composed text to delete.
      this.origCaretPos = editor.getCaretPosition();
      this.origComposedStart = controller.getTextBeginIndex();
      this.origComposedEnd = controller.getTextEndIndex();
    }

    public void redo()
    {
      if (log.isLoggable(Level.FINE))
      {
        log.fine("  doCompose: " + composedStart + " to " + composedEnd +  " at " + origPos + " for " + TextModel.toString(text) +
          " deleteComposed: " + deleteComposed + " commit: " + commit);
      }

      TextController
        controller = editor.getController();
      TextModel
        model = editor.getModel();


      // delete previously composed text
      if (deleteComposed)
      {
        // Positions are built on the origin's line only, by adding column offsets: origin (3,10)
        // with indices 0 and 2 removes (3,10) through (3,11).
        Position startPos = new Position(origPos.line, origPos.column + origComposedStart);

        Position endPos = new Position(origPos.line, origPos.column + origComposedEnd);

        if (!startPos.equals(endPos))
        {
          endPos = model.getPrevPosition(endPos);
        }

        // Saved before removal so undo can put it back.
        this.origText = model.getCharArray(startPos, endPos);
        if (log.isLoggable(Level.FINE))
        {
          log.fine("  deleteComposed " + TextModel.toString(origText) + " from " + startPos + " to " + endPos);
        }

        model.remove(startPos, endPos);
      }

      // Committed text takes priority over composed text; the caret lands just past it, e.g. "ab"
      // committed at (3,10) puts the caret at (3,12).
      if (commit && committedText != null && committedText.length() > 0)
      {
        if (log.isLoggable(Level.FINE))
        {
          log.fine("  insertCommitted " + committedText + " at " + origPos);
        }

        // insert committed text
        model.insert(origPos, committedText.toCharArray(), 0, committedText.length());

        // determine caret position and move caret
        final Position nextPos = new Position(origPos.line, origPos.column + committedText.length());

        if (log.isLoggable(Level.FINE))
        {
          log.fine("  move caret to " + nextPos);
        }

        editor.moveCaretPosition(nextPos);
      }
      else if (text.length > 0)
      {
        if (log.isLoggable(Level.FINE))
        {
          log.fine("  insertComposed " + TextModel.toString(text) + " at " + origPos);
        }

        model.insert(origPos, text, 0, text.length);

        // determine caret position and move caret
        if (caretCharacterIndex > 0)
        {
          final Position nextPos = new Position(origPos.line, origPos.column + caretCharacterIndex);

          if (log.isLoggable(Level.FINE))
          {
            log.fine("  move caret to " + nextPos);
          }

          editor.moveCaretPosition(nextPos);
        }
      }

      // On commit the controller is cleared so the next event starts a fresh origin; otherwise
      // this event's indices are kept so the next event's deleteComposed removes this text.
      if (commit)
      {
        // reset composed origin position
        if (log.isLoggable(Level.FINE))
        {
          log.fine("  Reset the cached composedOriginPos = null");
        }

        // if finished composing
        controller.setComposedPosition(null);
        controller.setTextBeginIndex(0);
        controller.setTextEndIndex(0);
      }
      else
      {
        // set composing start/end
        controller.setTextBeginIndex(composedStart);
        controller.setTextEndIndex(composedEnd);
      }

      editor.updateAnchorX();
    }

    public void undo()
    {
      if (log.isLoggable(Level.FINE))
      {
        log.fine("  undoCompose: " + composedStart + " to " + composedEnd +  " at " + origPos + " for " + TextModel.toString(text) +
         " deleteComposed: " + deleteComposed + " commit: " + commit);
      }

      // can't undo if no original position
      if (origPos == null)
      {
        return;
      }

      TextController
        controller = editor.getController();
      TextModel
        model = editor.getModel();

      if (commit && committedText != null && committedText.length() > 0)
      {
        if (log.isLoggable(Level.FINE))
        {
          log.fine("  removeCommitted " + committedText + " at " + origPos);
        }

        // remove committed text
        Position nextPos = new Position(origPos.line, origPos.column + committedText.length());
        if (!origPos.equals(nextPos))
        {
          nextPos = model.getPrevPosition(nextPos);
        }

        model.remove(origPos, nextPos);
      }
      else if (text.length > 0)
      {
        if (log.isLoggable(Level.FINE))
        {
          log.fine("  removeComposed " + TextModel.toString(text) + " at " + origPos);
        }

        // remove composed text
        Position nextPos = new Position(origPos.line, origPos.column + text.length);
        if (!origPos.equals(nextPos))
        {
          nextPos = model.getPrevPosition(nextPos);
        }

        model.remove(origPos, nextPos);
      }

      // restore text deleted for composition
      if (origText != null)
      {
        Position startPos = new Position(origPos.line, origPos.column + origComposedStart);
        model.insert(startPos, origText, 0, origText.length);
      }

      // restore the original caret position
      if (origCaretPos != null)
      {
        editor.moveCaretPosition(origCaretPos);
      }

      editor.updateAnchorX();
      editor.getSelection().deselect();

      // reset composition values
      controller.setTextBeginIndex(origComposedStart);
      controller.setTextEndIndex(origComposedEnd);
      controller.setComposedPosition(origPos);
    }

    /**
     * Composition origin; every column offset in redo and undo is counted from it.
     */
    private Position origPos;
    private Position origCaretPos;
    private final char[] text;
    private String committedText = null;
    private final int composedStart;
    private final int composedEnd;
    private int origComposedStart;
    private int origComposedEnd;
    private final int caretCharacterIndex;
    private final boolean commit;
    private final boolean deleteComposed;
    private char[] origText = null;
  }

  /**
   * Shared by every artifact; all messages are guarded by a FINE check, so log strings are only
   * built when that level is on.
   */
  private static Logger log = Logger.getLogger("ui.command");
}
