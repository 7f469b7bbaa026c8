/*
 * Forwards table, tree, sort, export and update calls unchanged to the wrapped model held in root.
 * A subclass overrides only the calls it changes, and every other call reaches the wrapped model
 * as is. setTable is the one call that also acts on the wrapper itself, binding the table on both
 * models.
 */
package javax.baja.ui.treetable;

import javax.baja.collection.BITable;
import javax.baja.gx.BImage;
import javax.baja.sys.BIObject;
import javax.baja.sys.BObject;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.table.BTable;

/**
 * WrapperTreeTableModel wraps a separate TreeTableModel.
 */
public abstract class WrapperTreeTableModel
  extends TreeTableModel
{

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////
  
  protected WrapperTreeTableModel(TreeTableModel root)
  {
    // No null check is made here, so a null root makes every forwarded call throw
    // NullPointerException.
    this.root = root;
  }
  
////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////
  
  public TreeTableModel getRootModel() { return root; }
  
  /**
   * Binds the table on both this wrapper and the wrapped model, so getTable on either model
   * returns it.
   */
  public void setTable(BTable table)
  {
    super.setTable(table);
    root.setTable(table);
  }
  
////////////////////////////////////////////////////////////////
// TableModel
////////////////////////////////////////////////////////////////

  public int getRowCount() { return root.getRowCount(); }
  /**
   * Column indexes pass straight through here; subclasses that remap columns must override each
   * column-indexed call.
   */
  public int getColumnCount() { return root.getColumnCount(); }
  public String getColumnName(int col) { return root.getColumnName(col); }
  public Object getValueAt(int row, int col) { return root.getValueAt(row, col); }
  public BHalign getColumnAlignment(int col) { return root.getColumnAlignment(col); }
  public Object getSubject(int row) { return root.getSubject(row); }
  /**
   * Row calls forward unchanged, so row numbers in the wrapper equal row numbers in the wrapped
   * model.
   */
  public BImage getRowIcon(int row) { return root.getRowIcon(row); }

  public String[] getColumnNames() { return root.getColumnNames(); }
  public Object[] getRowValues(int row) { return root.getRowValues(row); }
  public Object[] getColumnValues(int col) { return root.getColumnValues(col); }

////////////////////////////////////////////////////////////////
// TreeTableModel
////////////////////////////////////////////////////////////////
 
  public int getRootCount() { return root.getRootCount(); }
  public TreeTableNode getRoot(int index) { return root.getRoot(index); }
  
////////////////////////////////////////////////////////////////
// Table/Update
////////////////////////////////////////////////////////////////

  public void updateTable() { root.updateTable(false); }
  /**
   * Both updateTable overloads reach the wrapped model's updateTable, and the no-argument form
   * passes false.
   */
  public void updateTable(boolean resizeColumns) { root.updateTable(resizeColumns); }

////////////////////////////////////////////////////////////////
// Export
////////////////////////////////////////////////////////////////

  public BITable<? extends BIObject> export() { return root.export(); }
  public BObject export(int row, int col) { return root.export(row, col); }
  
////////////////////////////////////////////////////////////////
// Sort
////////////////////////////////////////////////////////////////

  public boolean isColumnSortable(int col) { return root.isColumnSortable(col); }
  public void sortByColumn(int col, boolean ascending) { root.sortByColumn(col, ascending); }
  
////////////////////////////////////////////////////////////////
// Utils
////////////////////////////////////////////////////////////////
  
  public TreeTableNode rowToNode(int row) { return root.rowToNode(row); }
  public int nodeToRow(TreeTableNode node) { return root.nodeToRow(node); }
  public boolean isNodeVisibleRow(TreeTableNode node) { return root.isNodeVisibleRow(node); }
  public boolean isDepthExpandable(int depth) { return root.isDepthExpandable(depth); }
  /**
   * TreeTableNode.setExpanded calls this on its node's model, passing true only when a node
   * expands.
   */
  public void updateTreeTable(boolean resizeColumns) { root.updateTreeTable(resizeColumns); }
  
////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////
  
  TreeTableModel root;

}
