package javax.baja.ui.treetable;

import javax.baja.ui.table.TableSubject;

/**
 * TreeTableSubject maintains a selection of rows
 * against a TreeTableModel associated with a BTreeTable.
 */
public class TreeTableSubject
  extends TableSubject
{

////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////
  
  public TreeTableSubject(BTreeTable table, int[] rows)
  {
    this(table, rows, -1);
  }
  
  public TreeTableSubject(BTreeTable table, int[] rows, int activeRow)
  {
    super(table, rows, activeRow);
    TreeTableModel model = table.getTreeTableModel();
    nodes = new TreeTableNode[rows.length];
    for(int i=0; i<nodes.length; ++i) nodes[i] = model.rowToNode(rows[i]);
    activeNode = model.rowToNode(activeRow);
  }
  
////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////
  
  /**
   * Get the table.
   */
  public BTreeTable getTreeTable() { return (BTreeTable)getTable(); }
  
  /**
   * Get the nodes selected. 
   */
  public TreeTableNode[] getNodes() { return nodes.clone(); }
  
  /**
   * Get the selected node at index.
   */
  public TreeTableNode getNode(int index) { return nodes[index]; }
  
  /**
   * Get the node of the active row.
   */
  public TreeTableNode getActiveNode() { return activeNode; }
  
////////////////////////////////////////////////////////////////
// Field
////////////////////////////////////////////////////////////////
  
  private TreeTableNode[] nodes;
  private TreeTableNode activeNode;
  
}
