/*
 * Header renderer whose accessors cast its table to BTreeTable to reach the tree table and its
 * model.
 */
package javax.baja.ui.treetable;

import javax.baja.ui.table.TableHeaderRenderer;

/**
 * TreeTableHeaderRenderer
 */
public class TreeTableHeaderRenderer
  extends TableHeaderRenderer
{
  
////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////
  
  public final BTreeTable getTreeTable() { return (BTreeTable)getTable(); }
  /**
   * Reads the table's model field directly, bypassing any accessor.
   */
  public final TreeTableModel getTreeTableModel() { return ((BTreeTable)getTable()).model; }

}
