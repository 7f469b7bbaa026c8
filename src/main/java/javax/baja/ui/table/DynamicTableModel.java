/*
 * Wraps a root TableModel and forwards every query and the sort to it, so a subclass can override
 * just the methods for rows it presents differently.
 */
package javax.baja.ui.table;

import javax.baja.gx.BImage;
import javax.baja.ui.enums.BHalign;

/**
 * DynamicTableModel shows the rows of a root model through
 * another view of them; subclasses translate the rows.
 */
public class DynamicTableModel
  extends TableModel
{
  public DynamicTableModel(TableModel root)
  {
    this.root = root;
  }

  public TableModel getRootModel() { return root; }

  public void setTable(BTable table)
  {
    super.setTable(table);
    // The root also gets the table, so its support lookups work. Its getModel then returns the
    // model the table holds, which is this wrapper.
    root.setTable(table);
  }

  public int getRowCount() { return root.getRowCount(); }
  public int getColumnCount() { return root.getColumnCount(); }
  public String getColumnName(int col) { return root.getColumnName(col); }
  public Object getValueAt(int row, int col) { return root.getValueAt(row, col); }
  public Object getSubject(int row) { return root.getSubject(row); }
  public BImage getRowIcon(int row) { return root.getRowIcon(row); }
  public BHalign getColumnAlignment(int col) { return root.getColumnAlignment(col); }
  public boolean isColumnSortable(int col) { return root.isColumnSortable(col); }
  /**
   * Reordering happens in the root; this wrapper keeps no order of its own.
   */
  public void sortByColumn(int col, boolean ascending) { root.sortByColumn(col, ascending); }

  private TableModel root;
}
