package javax.baja.ui.treetable;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.TableController;
import javax.baja.ui.table.TableModel;

import com.tridium.ui.theme.Theme;

/**
 * BTreeTable is a table of the visible nodes of a TreeTableModel;
 * the first column shows each node indented by its depth with an
 * expander which opens and closes it.
 */
public class BTreeTable
  extends BTable
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTreeTable.class);

  public BTreeTable(TreeTableModel model)
  {
    super(model, new Controller());
    setSelection(new TreeTableSelection());
    setCellRenderer(new TreeTableCellRenderer());
    setHeaderRenderer(new TreeTableHeaderRenderer());
  }

  public BTreeTable()
  {
  }

  public TreeTableModel getTreeTableModel() { return model; }

  public void setModel(TableModel model)
  {
    this.model = model instanceof TreeTableModel ? (TreeTableModel)model : null;
    super.setModel(model);
  }

  /**
   * A press on the expander of a node in the first column opens or
   * closes it; other presses select.
   */
  static class Controller
    extends TableController
  {
    public void mousePressed(BMouseEvent event)
    {
      BTreeTable table = (BTreeTable)getTable();
      int row = table.rowAt(event.getY());
      if (row >= 0 && event.getY() >= table.getHeaderHeight() && table.columnAt(event.getX()) == 0)
      {
        TreeTableNode node = table.model.rowToNode(row);
        double x = Theme.treeTable().getIndent(node.getDepth());
        if (node.hasChildren() && table.model.isDepthExpandable(node.getDepth()) &&
            event.getX() >= x && event.getX() < x + Theme.treeTable().getExpanderWidth() + 5d)
        {
          node.setExpanded(!node.isExpanded());
          return;
        }
      }
      super.mousePressed(event);
    }
  }

  TreeTableModel model;
}
