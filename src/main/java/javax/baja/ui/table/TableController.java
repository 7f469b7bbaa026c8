/*
 * Routes presses, hover, wheel and keys from the table into selection changes, sorting, scrolling
 * and the empty cell callbacks that subclasses override. A press in the header sorts. A press on a
 * row updates the selection, then calls cellPressed. A double click calls only cellDoubleClicked.
 * Hover is tracked in overRow and overCol so enter and exit callbacks fire in pairs as the pointer
 * changes cells. Arrow keys move the lead row, and other keys may jump to a row by its first
 * letter.
 */
package javax.baja.ui.table;

import javax.baja.ui.event.BKeyEvent;
import javax.baja.ui.event.BMouseEvent;

/**
 * TableController turns the mouse and keys into selection, sorting
 * and the cell callbacks subclasses override.
 */
public class TableController
  extends BTable.TableSupport
{
////////////////////////////////////////////////////////////////
// Mouse
////////////////////////////////////////////////////////////////

  public void mousePressed(BMouseEvent event)
  {
    BTable table = getTable();
    // Focus is requested first so later keys reach keyPressed.
    table.requestFocus();
    if (event.getY() < table.getHeaderHeight())
    {
      headerPressed(event, table.columnAt(event.getX()));
      return;
    }
    int row = table.rowAt(event.getY());
    int col = table.columnAt(event.getX());
    // A press below the last row clears the selection and calls no callback.
    if (row < 0) { getSelection().deselectAll(); return; }
    // On a double click the selection from the first click stays as it is.
    if (event.getClickCount() == 2) { cellDoubleClicked(event, row, col); return; }
    select(event, row);
    cellPressed(event, row, col);
  }

  /**
   * Select on a press: a plain press selects the row alone, ctrl
   * toggles it and shift extends from the anchor, when the table
   * allows more than one row.
   */
  void select(BMouseEvent event, int row)
  {
    TableSelection sel = getSelection();
    boolean multi = getTable().getMultipleSelection();
    if (multi && event.isControlDown())
    {
      // With ctrl held, the row's selection is toggled and the rest is kept.
      if (sel.isSelected(row)) sel.deselect(row); else sel.select(row);
    }
    else if (multi && event.isShiftDown() && sel.getAnchor() >= 0)
    {
      // With shift held, the range runs from the anchor to this row, but only once an anchor
      // exists.
      sel.select(sel.getAnchor(), row, true);
    }
    else
    {
      sel.select(row, true);
    }
  }

  /**
   * A press on a header sorts by its column, the second press the
   * other way round.
   */
  protected void headerPressed(BMouseEvent event, int col)
  {
    BTable table = getTable();
    if (col < 0 || !getModel().isColumnSortable(col)) return;
    // The sort is ascending unless this column is already sorted ascending, so repeated presses
    // alternate ascending, descending, ascending.
    boolean ascending = table.getSortColumn() != col || !table.isSortAscending();
    table.sortByColumn(col, ascending);
  }

  public void mouseReleased(BMouseEvent event) {}

  public void mouseMoved(BMouseEvent event)
  {
    BTable table = getTable();
    int row = table.rowAt(event.getY());
    int col = table.columnAt(event.getX());
    // Callbacks fire only when the cell changes. cellEntered can get a column of -1 when the
    // pointer is right of the last column.
    if (row == overRow && col == overCol) return;
    // The old cell is exited before the new one is entered.
    if (overRow >= 0) cellExited(event, overRow, overCol);
    overRow = row;
    overCol = col;
    if (row >= 0) cellEntered(event, row, col);
  }

  public void mouseExited(BMouseEvent event)
  {
    if (overRow >= 0) cellExited(event, overRow, overCol);
    overRow = overCol = -1;
  }

  public void mouseWheel(BMouseEvent event)
  {
    BTable table = getTable();
    // Each wheel step scrolls three rows' height.
    table.getVscrollBar().setValue(table.getVscrollBar().getValue() + event.getWheelRotation() * 3 * table.getRowHeight());
  }

  protected void cellPressed(BMouseEvent mouse, int row, int col) {}
  protected void cellDoubleClicked(BMouseEvent mouse, int row, int col) {}
  protected void cellEntered(BMouseEvent mouse, int row, int col) {}
  protected void cellExited(BMouseEvent mouse, int row, int col) {}

////////////////////////////////////////////////////////////////
// Keys
////////////////////////////////////////////////////////////////

  public void keyPressed(BKeyEvent event)
  {
    TableSelection sel = getSelection();
    int rows = getModel().getRowCount();
    int lead = sel.getLead();
    switch (event.getKeyCode())
    {
      case 38: // up
        event.consume();
        // With the lead at 0, or no lead at -1, up does nothing.
        if (lead > 0) moveTo(event, lead - 1);
        break;
      case 40: // down
        event.consume();
        // With no lead (-1), down moves to row 0.
        if (lead < rows - 1) moveTo(event, lead + 1);
        break;
      case 10: // enter
        event.consume();
        handleEnter(event);
        break;
      case 65: // a
        // Ctrl-a selects all only when multiple selection is allowed; otherwise the key falls
        // through to text search.
        if (event.isControlDown() && getTable().getMultipleSelection())
        {
          event.consume();
          sel.selectAll();
        }
        else textSearch(event);
        break;
      default:
        textSearch(event);
    }
  }

  private void moveTo(BKeyEvent event, int row)
  {
    TableSelection sel = getSelection();
    if (event.isShiftDown() && getTable().getMultipleSelection() && sel.getAnchor() >= 0)
      sel.select(sel.getAnchor(), row, true);
    else
      sel.select(row, true);
    // The view scrolls after the selection changes so the new lead row is visible.
    getTable().scrollRowToVisible(row);
  }

  /**
   * A letter or digit selects the next row whose text in the search
   * column starts with it.
   */
  private void textSearch(BKeyEvent event)
  {
    int col = getTextSearchColumn();
    char c = Character.toLowerCase(event.getKeyChar());
    // A search needs a search column, a letter or digit key, and at most the modifier value 1.
    if (col < 0 || !Character.isLetterOrDigit(c) || event.getModifiers() > 1) return;
    int rows = getModel().getRowCount();
    int start = getSelection().getLead();
    for (int i=1; i<=rows; ++i)
    {
      // Starts at the row after the lead and wraps round. With 5 rows and lead 3, the order is 4,
      // 0, 1, 2, 3. With lead -1 it starts at row 0, and adding rows keeps the index non-negative.
      int r = (start + i + rows) % rows;
      Object v = getModel().getValueAt(r, col);
      String s = v == null ? "" : String.valueOf(v);
      if (s.length() > 0 && Character.toLowerCase(s.charAt(0)) == c)
      {
        // The key is consumed only when a row matches.
        event.consume();
        getSelection().select(r, true);
        getTable().scrollRowToVisible(r);
        return;
      }
    }
  }

  public void handleEnter(BKeyEvent event) {}

  /**
   * The column typed letters search, or -1 for none.
   */
  public int getTextSearchColumn() { return -1; }

  /**
   * -1 means the pointer is over no row; mouseExited resets both to this.
   */
  private int overRow = -1;
  private int overCol = -1;
}
