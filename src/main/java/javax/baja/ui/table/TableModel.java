package javax.baja.ui.table;

import javax.baja.gx.BImage;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.ui.enums.BHalign;

/**
 * TableModel supplies the rows and columns a BTable shows.
 */
public abstract class TableModel
  extends BTable.TableSupport
{
  public abstract int getRowCount();

  public abstract int getColumnCount();

  public abstract String getColumnName(int col);

  public abstract Object getValueAt(int row, int col);

  /**
   * The object a row stands for; by default its values.
   */
  public Object getSubject(int row) { return getRowValues(row); }

  public BImage getRowIcon(int row) { return null; }

  public BHalign getColumnAlignment(int col) { return BHalign.left; }

  public boolean isColumnSortable(int col) { return false; }

  /**
   * Reorder the rows by a column; nothing unless overridden.
   */
  public void sortByColumn(int col, boolean ascending) {}

  public String[] getColumnNames()
  {
    String[] names = new String[getColumnCount()];
    for (int i=0; i<names.length; ++i) names[i] = getColumnName(i);
    return names;
  }

  public Object[] getRowValues(int row)
  {
    Object[] values = new Object[getColumnCount()];
    for (int i=0; i<values.length; ++i) values[i] = getValueAt(row, i);
    return values;
  }

  public Object[] getColumnValues(int col)
  {
    Object[] values = new Object[getRowCount()];
    for (int i=0; i<values.length; ++i) values[i] = getValueAt(i, col);
    return values;
  }

  /**
   * A cell's value as a framework object.
   */
  public BObject export(int row, int col)
  {
    Object v = getValueAt(row, col);
    if (v instanceof BObject) return (BObject)v;
    return BString.make(v == null ? "" : String.valueOf(v));
  }

  /**
   * Tell the table its rows changed.
   */
  public void updateTable()
  {
    updateTable(false);
  }

  public void updateTable(boolean resizeColumns)
  {
    BTable table = getTable();
    if (table != null) table.tableModified(resizeColumns);
  }
}
