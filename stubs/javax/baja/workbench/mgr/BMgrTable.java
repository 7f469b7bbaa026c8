// Stand-in for the desktop shell's manager table (javax.baja.workbench.mgr.BMgrTable): a table of
// the rows of a manager's model under its shown columns; a change of its selection updates the
// manager's commands.
package javax.baja.workbench.mgr;

import java.util.ArrayList;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.TableModel;

/**
 * BMgrTable shows the rows of a manager.
 */
public class BMgrTable
  extends BTable
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMgrTable.class);

  /**
   * Show the model's rows in its columns which are not unseen.
   */
  public void load(MgrModel model)
  {
    this.model = model;
    ArrayList<MgrColumn> list = new ArrayList<>();
    MgrColumn[] cols = model.getColumns();
    for (int i = 0; i < cols.length; ++i)
      if ((cols[i].getFlags() & MgrColumn.UNSEEN) == 0) list.add(cols[i]);
    shown = list.toArray(new MgrColumn[list.size()]);
    setModel(new Rows());
    tableModified(true);
  }

  public int getRowCount() { return model == null ? 0 : model.getRowCount(); }

  public BComponent getComponent(int row) { return model.getRow(row); }

  public void select(int row) { getSelection().select(row); }

  /** Select the rows of the names; any other selection is dropped. */
  public void selectByName(String[] names)
  {
    getSelection().deselectAll();
    for (int r = 0; r < getRowCount(); ++r)
      for (int i = 0; i < names.length; ++i)
        if (getComponent(r).getName().equals(names[i])) getSelection().select(r);
  }

  public Object[] getSelectedObjects() { return getSelectedComponents(); }

  public Object getSelectedObject() { return getSelectedComponent(); }

  public BComponent[] getSelectedComponents()
  {
    if (model == null) return new BComponent[0];
    int[] rows = getSelection().getRows();
    BComponent[] r = new BComponent[rows.length];
    for (int i = 0; i < rows.length; ++i) r[i] = getComponent(rows[i]);
    return r;
  }

  public BComponent getSelectedComponent()
  {
    BComponent[] sel = getSelectedComponents();
    return sel.length == 0 ? null : sel[0];
  }

  public void fireSelectionModified(BWidgetEvent event)
  {
    super.fireSelectionModified(event);
    if (model != null && model.getManager().getController() != null)
      model.getManager().getController().updateCommands();
  }

  class Rows extends TableModel
  {
    public int getRowCount() { return model.getRowCount(); }
    public int getColumnCount() { return shown.length; }
    public String getColumnName(int col) { return shown[col].getDisplayName(); }
    public Object getValueAt(int row, int col) { return shown[col].toDisplayString(model.getRow(row)); }
  }

  MgrModel model;
  MgrColumn[] shown = new MgrColumn[0];
}
