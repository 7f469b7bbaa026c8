package javax.baja.ui.treetable;

import javax.baja.ui.table.TableSelection;
import javax.baja.ui.table.TableSubject;

/**
 * TreeTableSelection maintains a selection of rows
 * in a BTreeTable.
 */
public class TreeTableSelection
  extends TableSelection
{
  
////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////
  
  public final BTreeTable getTreeTable() { return (BTreeTable)getTable(); }
  public final TreeTableModel getTreeTableModel() { return ((BTreeTable)getTable()).model; }
  
////////////////////////////////////////////////////////////////
// Subject
////////////////////////////////////////////////////////////////
  
  /**
   * Create a subject for this selection.
   */ 
  public TableSubject getSubject(int activeRow)
  {
    return new TreeTableSubject((BTreeTable)getTable(), getRows(), activeRow);
  }
  
}
