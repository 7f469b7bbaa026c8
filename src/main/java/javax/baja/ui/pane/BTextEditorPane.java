/*
 * Wraps a BTextEditor as the content of a scroll pane, so layout, scrolling and painting are those
 * of BScrollPane with the text editor pane theme. Given positive rows and columns, the preferred
 * size is that much of the editor's font plus insets and room for both bars; otherwise it is the
 * editor's own size. getEditor casts the content, so the content must stay a BTextEditor.
 */
package javax.baja.ui.pane;

import javax.baja.gx.BFont;
import javax.baja.gx.BInsets;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.text.BTextEditor;

import com.tridium.ui.theme.ScrollPaneTheme;
import com.tridium.ui.theme.Theme;

/**
 * BTextEditorPane is a scroll pane around a BTextEditor, sized
 * by a number of rows and columns of the editor's font.
 */
public class BTextEditorPane
  extends BScrollPane
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTextEditorPane.class);

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  public BTextEditorPane(String text, int rows, int cols, boolean editable)
  {
    // Stored before setContent, whose change handling relays out, so computePreferredSize already
    // sees the rows and columns.
    this.rows = rows;
    this.cols = cols;
    BTextEditor editor = new BTextEditor(text);
    editor.setEditable(editable);
    setContent(editor);
  }

  public BTextEditorPane(String text, int rows, int cols)
  {
    this(text, rows, cols, true);
  }

  public BTextEditorPane()
  {
    // Zero rows and columns make computePreferredSize keep the size taken from the editor.
    this("", 0, 0, true);
  }

////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////

  public BTextEditor getEditor() { return (BTextEditor)getContent(); }

  public String getText() { return getEditor().getText(); }

  public void setText(String text)
  {
    getEditor().setText(text);
    // New text changes the editor's preferred size and so the scroll range, which only a relayout
    // recomputes.
    relayout();
  }

////////////////////////////////////////////////////////////////
// Layout
////////////////////////////////////////////////////////////////

  protected ScrollPaneTheme theme()
  {
    // This theme supplies the insets used by BScrollPane's layout and the border painted by its
    // paint.
    return Theme.textEditorPane();
  }

  /**
   * With rows and columns given, the preferred size is that many
   * rows and columns of the editor's font plus the insets.
   */
  public void computePreferredSize()
  {
    super.computePreferredSize();
    // The size from super is kept when either count is zero or negative.
    if (rows <= 0 || cols <= 0) return;
    BFont font = getEditor().getFont();
    BInsets in = getViewInsets();
    // Columns are measured as the width of "m" and the result is rounded up; room for the vertical
    // bar is always reserved. Example: 40 columns with an "m" 7.5 wide gives 300 plus the insets
    // and the bar width.
    double w = Math.ceil(cols * font.width("m")) + in.left + in.right + getVscrollBar().getPreferredWidth();
    // Rows use the font height the same way, with room for the horizontal bar always reserved.
    double h = Math.ceil(rows * font.getHeight()) + in.top + in.bottom + getHscrollBar().getPreferredHeight();
    setPreferredSize(w, h);
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private int rows;
  private int cols;
}
