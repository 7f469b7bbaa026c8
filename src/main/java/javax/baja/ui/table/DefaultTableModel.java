/*
 * Holds table rows in a growable array of Row records, each an optional icon plus one value per
 * column, with count tracking how many slots are in use. The public addRow overloads wrap their
 * input in a Row and pass it to the private addRow, which checks the column count, grows the array
 * and stores the row. Every change to rows, whether adding, setting, removing or clearing, ends by
 * calling updateTable. Most methods that read or change rows are synchronized on the model.
 */
package javax.baja.ui.table;

import java.util.List;

import javax.baja.gx.BImage;
import javax.baja.nre.util.SortUtil;

public class DefaultTableModel
    extends TableModel
{

  private String[] columnNames;

  public DefaultTableModel()
  {
    columnNames = new String[0];
    // Rows start with room for 16; count stays 0 until addRow fills slots.
    rows = new Row[16];
  }

  public DefaultTableModel(String[] columnNames)
  {
    this.columnNames = columnNames;
    rows = new Row[16];
  }

  public synchronized int getRowCount()
  {
    return count;
  }

  public synchronized int getColumnCount()
  {
    return columnNames.length;
  }

  public synchronized String getColumnName(int index)
  {
    return columnNames[index];
  }

  public synchronized BImage getRowIcon(int row)
  {
    return rows[row].icon;
  }

  public synchronized Object getValueAt(int row, int col)
  {
    return rows[row].columns[col];
  }

  public synchronized Object getSubject(int row)
  {
    return getRowValues(row);
  }

  public boolean isColumnSortable(int col)
  {
    return true;
  }

  public synchronized void sortByColumn(int col, boolean ascending)
  {
    // The column's values serve as sort keys; only the first keys.length rows are copied, and the
    // sorted copy replaces the backing array.
    Object[] keys = getColumnValues(col);
    Row[] temp = new Row[keys.length];
    System.arraycopy(rows, 0, temp, 0, keys.length);
    SortUtil.sort(keys, temp, ascending);
    rows = temp;
  }

  public synchronized void set(int row, int col, Object value)
  {
    rows[row].columns[col] = value;
    updateTable();
  }

  public void addRow(Object[] rowValues)
  {
    addRow(new Row(null, rowValues));
  }

  public void addRow(BImage icon, Object[] rowValues)
  {
    addRow(new Row(icon, rowValues));
  }

  public void addRow(List<Object> rowData)
  {
    addRow(new Row(null, rowData.toArray()));
  }

  public void addRow(BImage icon, List<Object> rowData)
  {
    addRow(new Row(icon, rowData.toArray()));
  }

  private synchronized void addRow(Row row)
  {
    // Each row must supply exactly one value per column name, so a 3-column model rejects a
    // 2-value array.
    if (row.columns.length != columnNames.length)
    {
      throw new IllegalArgumentException("invalid number of columns");
    }

    // grow the backing array when full
    if (count >= rows.length)
    {
      // Doubling plus one grows the capacity, so 16 full slots become 33.
      Row[] temp = new Row[(count * 2) + 1];
      System.arraycopy(rows, 0, temp, 0, count);
      rows = temp;
    }

    rows[count++] = row;
    updateTable();
  }

  public synchronized void removeRow(int row)
  {
    // Shifts later rows left one slot: with count 5, removing row 1 moves rows 2-4 into 1-3, then
    // the old last slot is cleared.
    System.arraycopy(rows, row + 1, rows, row, count - row - 1);
    rows[count - 1] = null;
    count--;
    updateTable();
  }

  public synchronized void removeAllRows()
  {
    // Only the count is reset; old Row entries stay in the array until overwritten.
    count = 0;
    updateTable();
  }

  /**
   * Pairs an icon, null when an icon-less addRow overload is used, with the row's column values.
   */
  static class Row
  {

    Row(BImage i, Object[] c)
    {
      icon = i;
      columns = c;
    }

    BImage icon;
    Object[] columns;
  }

  private int count;
  private Row[] rows;
}
