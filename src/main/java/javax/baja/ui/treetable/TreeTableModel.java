package javax.baja.ui.treetable;

import java.util.ArrayList;

import javax.baja.collection.BITable;
import javax.baja.gx.BImage;
import javax.baja.sys.BIObject;
import javax.baja.ui.table.TableModel;

/**
 * TreeTableModel is a table whose rows are the visible nodes of a
 * tree: the roots and the children of every expanded node.
 */
public abstract class TreeTableModel
  extends TableModel
{
  public BTreeTable getTreeTable() { return (BTreeTable)getTable(); }

  public abstract int getRootCount();

  public abstract TreeTableNode getRoot(int index);

  public int getRowCount() { return rows().size(); }

  public Object getValueAt(int row, int col) { return rowToNode(row).getValueAt(col); }

  public Object getSubject(int row) { return rowToNode(row).getSubject(); }

  public BImage getRowIcon(int row) { return rowToNode(row).getIcon(); }

  /**
   * The node of a row, or null for a row out of range.
   */
  public TreeTableNode rowToNode(int row)
  {
    ArrayList<TreeTableNode> rows = rows();
    return row >= 0 && row < rows.size() ? rows.get(row) : null;
  }

  /**
   * The row of a node, or -1 while it is not visible.
   */
  public int nodeToRow(TreeTableNode node)
  {
    ArrayList<TreeTableNode> rows = rows();
    if (node.index < rows.size() && rows.get(node.index) == node) return node.index;
    return -1;
  }

  public boolean isNodeVisibleRow(TreeTableNode node) { return nodeToRow(node) >= 0; }

  /**
   * May the nodes at a depth be expanded; true unless overridden.
   */
  public boolean isDepthExpandable(int depth) { return true; }

  /**
   * The nodes were expanded, collapsed, added or removed: build the
   * rows again and update the table.
   */
  public void updateTreeTable(boolean resizeColumns)
  {
    rows = null;
    updateTable(resizeColumns);
  }

  /**
   * Exporting a whole tree table is not supported here.
   */
  public BITable<? extends BIObject> export()
  {
    throw new UnsupportedOperationException("tree table export");
  }

  private ArrayList<TreeTableNode> rows()
  {
    if (rows == null)
    {
      ArrayList<TreeTableNode> list = new ArrayList<>();
      int n = getRootCount();
      for (int i=0; i<n; ++i) addRows(list, getRoot(i));
      rows = list;
    }
    return rows;
  }

  private void addRows(ArrayList<TreeTableNode> list, TreeTableNode node)
  {
    node.index = list.size();
    list.add(node);
    if (!node.isExpanded()) return;
    int n = node.getChildCount();
    for (int i=0; i<n; ++i) addRows(list, node.getChild(i));
  }

  private ArrayList<TreeTableNode> rows;
}
