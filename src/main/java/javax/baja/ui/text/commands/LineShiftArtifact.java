package javax.baja.ui.text.commands;

import javax.baja.ui.CommandArtifact;
import javax.baja.ui.text.BTextEditor;
import javax.baja.ui.text.Line;
import javax.baja.ui.text.Position;
import javax.baja.ui.text.TextModel;
import javax.baja.ui.text.TextSelection;

/**
 * LineShiftArtifact shifts the selected lines right by a tab's
 * worth of spaces, or left by up to as many leading spaces, and
 * takes the shift back on undo.  The lines stay selected.
 */
public class LineShiftArtifact
  implements CommandArtifact
{
  public LineShiftArtifact(BTextEditor editor, boolean forward)
  {
    this.editor = editor;
    this.forward = forward;
    TextSelection sel = editor.getSelection();
    first = sel.getStart().line;
    Position end = sel.getEnd();
    last = (end.column == 0 && end.line > first) ? end.line - 1 : end.line;
    shifts = new int[last - first + 1];
  }

  public void redo()
  {
    shift(forward, false);
  }

  public void undo()
  {
    shift(!forward, true);
  }

  /**
   * Add spaces to (right) or remove them from (left) each line;
   * when undoing, use the counts the redo recorded.
   */
  private void shift(boolean right, boolean undoing)
  {
    TextModel model = editor.getModel();
    int tab = editor.getOptions().getTabToSpaceConversion();
    for (int q=first; q<=last; ++q)
    {
      int i = q - first;
      if (right)
      {
        int n = undoing ? shifts[i] : tab;
        if (n == 0) continue;
        char[] spaces = new char[n];
        java.util.Arrays.fill(spaces, ' ');
        model.insert(new Position(q, 0), spaces, 0, n);
        if (!undoing) shifts[i] = n;
      }
      else
      {
        Line line = model.getLine(q);
        int n = 0;
        int max = undoing ? shifts[i] : tab;
        while (n < max && n < line.getColumnCountWithoutNewline() && line.buffer[n] == ' ') n++;
        if (n > 0) model.remove(new Position(q, 0), new Position(q, n-1));
        if (!undoing) shifts[i] = n;
      }
    }
    Position start = new Position(first, 0);
    Position end = last+1 < model.getLineCount() ? new Position(last+1, 0)
      : new Position(last, model.getLine(last).getColumnCount());
    editor.moveCaretPosition(end);
    editor.getSelection().select(start, end);
    editor.updateAnchorX();
  }

  private final BTextEditor editor;
  private final boolean forward;
  private final int first;
  private final int last;
  private final int[] shifts;
}
