package javax.baja.ui.text.commands;

import javax.baja.ui.BWidgetShell;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.text.BTextEditor;
import javax.baja.ui.text.FindPattern;
import javax.baja.ui.text.Position;
import javax.baja.ui.text.TextModel;
import javax.baja.ui.util.UiLexicon;

/**
 * FindNext selects the next match of the current FindPattern after
 * the caret, going on from the top when the pattern says so.  When
 * there is none the shell's status says so.
 */
public class FindNext
  extends TextEditorCommand
{
  public FindNext(BTextEditor editor)
  {
    super(editor, "findNext");
  }

  public CommandArtifact doInvoke()
  {
    FindPattern pattern = FindPattern.getCurrent();
    found = find(editor, pattern);
    if (found == null && pattern.fromTop)
    {
      Position caret = editor.getCaretPosition();
      editor.moveCaretPosition(editor.getModel().getStartPosition());
      found = find(editor, pattern);
      if (found == null) editor.moveCaretPosition(caret);
    }
    if (found == null)
    {
      BWidgetShell shell = editor.getShell();
      if (shell != null) shell.showStatus(UiLexicon.bajaui().getText("search.notFound", pattern.string));
    }
    return null;
  }

  /**
   * Select the match after the caret and put the caret after it;
   * return where it starts, or null.
   */
  static Position find(BTextEditor editor, FindPattern pattern)
  {
    TextModel model = editor.getModel();
    Position pos = model.findNext(pattern);
    if (pos == null) return null;
    Position end = new Position(pos.line, pos.column + pattern.string.length());
    editor.moveCaretPosition(end);
    editor.getSelection().select(pos, end);
    editor.updateAnchorX();
    return pos;
  }

  /**
   * Where the match of the last invoke starts, or null.
   */
  public Position getFoundPosition() { return found; }

  private Position found;
}
