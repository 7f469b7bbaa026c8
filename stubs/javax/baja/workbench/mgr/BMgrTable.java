// Stand-in for the desktop shell's manager table (javax.baja.workbench.mgr.BMgrTable): the rows
// of a manager's model under the names of its shown columns, drawn as a grid of labels, with a
// selection of rows.
package javax.baja.workbench.mgr;

import java.util.ArrayList;
import java.util.List;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BGridPane;

/**
 * BMgrTable shows the rows of a manager.
 */
public class BMgrTable
  extends BBorderPane
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMgrTable.class);

  /**
   * Show the model's rows in its columns which are not unseen.
   */
  public void load(MgrModel model)
  {
    this.model = model;
    selection.clear();
    ArrayList<MgrColumn> shown = new ArrayList<>();
    MgrColumn[] cols = model.getColumns();
    for (int i = 0; i < cols.length; ++i)
      if ((cols[i].getFlags() & MgrColumn.UNSEEN) == 0) shown.add(cols[i]);
    BGridPane grid = new BGridPane(Math.max(1, shown.size()));
    grid.setHalign(BHalign.left);
    for (MgrColumn c : shown)
      grid.add(null, new BLabel("[" + c.getDisplayName() + "]", BHalign.left));
    for (int r = 0; r < model.getRowCount(); ++r)
      for (MgrColumn c : shown)
        grid.add(null, new BLabel(c.toDisplayString(model.getRow(r)), BHalign.left));
    setContent(grid);
    relayout();
  }

  public int getRowCount() { return model == null ? 0 : model.getRowCount(); }

  public BComponent getComponent(int row) { return model.getRow(row); }

  /** The selected rows. */
  public List<Object> getSelection() { return selection; }

  public void select(int row)
  {
    Object c = getComponent(row);
    if (!selection.contains(c)) selection.add(c);
    model.getManager().getController().updateCommands();
  }

  /** Select the rows of the names; any other selection is dropped. */
  public void selectByName(String[] names)
  {
    selection.clear();
    for (int r = 0; r < getRowCount(); ++r)
      for (int i = 0; i < names.length; ++i)
        if (getComponent(r).getName().equals(names[i])) selection.add(getComponent(r));
    model.getManager().getController().updateCommands();
  }

  public Object[] getSelectedObjects() { return selection.toArray(); }

  public Object getSelectedObject() { return selection.isEmpty() ? null : selection.get(0); }

  public BComponent[] getSelectedComponents() { return selection.toArray(new BComponent[selection.size()]); }

  public BComponent getSelectedComponent() { return (BComponent)getSelectedObject(); }

  MgrModel model;
  ArrayList<Object> selection = new ArrayList<>();
}
