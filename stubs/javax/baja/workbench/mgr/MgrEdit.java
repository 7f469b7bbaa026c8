// Stand-in for the desktop shell's manager edit dialog (javax.baja.workbench.mgr.MgrEdit): the
// editors of the editable columns for rows being made or edited; applying saves each edited
// cell to its component and adds new components to the manager's target.
package javax.baja.workbench.mgr;

import java.util.ArrayList;

import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BGridPane;
import javax.baja.workbench.BWbEditor;

/**
 * MgrEdit edits the editable columns of rows.
 */
public class MgrEdit
{
  public MgrEdit(BAbstractManager manager, String title)
  {
    this.manager = manager;
    this.title = title;
  }

  public BAbstractManager getManager() { return manager; }

  public String getTitle() { return title; }

  /** The editable columns of the model. */
  protected MgrColumn[] makeColumns()
  {
    ArrayList<MgrColumn> list = new ArrayList<>();
    MgrColumn[] cols = manager.getModel().getColumns();
    for (int i = 0; i < cols.length; ++i)
      if (cols[i].isEditable()) list.add(cols[i]);
    return list.toArray(new MgrColumn[list.size()]);
  }

  public MgrColumn[] getColumns()
  {
    if (columns == null) columns = makeColumns();
    return columns;
  }

  /**
   * Add a row for the target; its cells are loaded from the columns.
   */
  public MgrEditRow addRow(BComponent target, String name, Object discovery)
  {
    MgrColumn[] cols = getColumns();
    MgrEditRow row = new MgrEditRow(target, name, discovery, cols.length);
    for (int i = 0; i < cols.length; ++i)
      row.setCell(i, cols[i].load(row));
    rows.add(row);
    return row;
  }

  public MgrEditRow[] getRows() { return rows.toArray(new MgrEditRow[rows.size()]); }

  /** Whether the rows are new components to be added to the target. */
  public boolean isNew() { return isNew; }
  public void setNew(boolean isNew) { this.isNew = isNew; }

  /** Check the names of the rows before they are saved. */
  public void checkTargetNames()
  {
    for (MgrEditRow row : rows)
      if (row.getName() == null || row.getName().length() == 0)
        throw new IllegalArgumentException("name");
  }

  /**
   * The editor of each column for all rows (null where a column gives none).
   */
  public BWbEditor[] makeEditors() throws Exception
  {
    MgrColumn[] cols = getColumns();
    BWbEditor[] editors = new BWbEditor[cols.length];
    for (int i = 0; i < cols.length; ++i)
      editors[i] = cols[i].toEditor(getRows(), i, null);
    return editors;
  }

  /**
   * The editors under their column names.
   */
  public BWidget makePane(BWbEditor[] editors)
  {
    BGridPane grid = new BGridPane(2);
    MgrColumn[] cols = getColumns();
    for (int i = 0; i < cols.length; ++i)
    {
      if (editors[i] == null) continue;
      grid.add(null, new BLabel(cols[i].getDisplayName()));
      grid.add(null, editors[i]);
    }
    return grid;
  }

  /**
   * Take the editors' values into the cells and save them.
   */
  public void apply(BWbEditor[] editors, Context cx) throws Exception
  {
    MgrColumn[] cols = getColumns();
    for (int i = 0; i < cols.length; ++i)
      if (editors[i] != null) cols[i].fromEditor(getRows(), i, editors[i]);
    commit(cx);
  }

  /**
   * Save each row's cells to its component, then add new components to
   * the target or rename edited ones.
   */
  public void commit(Context cx) throws Exception
  {
    checkTargetNames();
    MgrColumn[] cols = getColumns();
    for (MgrEditRow row : rows)
      for (int i = 0; i < cols.length; ++i)
      {
        BValue v = row.getCell(i);
        if (v != null) cols[i].save(row, v, cx);
      }
    MgrModel model = manager.getModel();
    if (isNew)
    {
      model.addInstances(getRows(), cx);
    }
    else
    {
      for (MgrEditRow row : rows)
      {
        BComponent c = row.getTarget();
        if (!c.getName().equals(row.getName()))
          ((BComponent)c.getParent()).rename(c.getPropertyInParent(), row.getName(), cx);
      }
    }
    model.load(model.getTarget());
  }

  /**
   * Open the editors in a dialog and apply them on ok.
   */
  public void open() throws Exception
  {
    BWbEditor[] editors = makeEditors();
    if (BDialog.open(manager, title, makePane(editors), 3) == 1)
      apply(editors, null);
  }

  BAbstractManager manager;
  String title;
  MgrColumn[] columns;
  ArrayList<MgrEditRow> rows = new ArrayList<>();
  boolean isNew;
}
