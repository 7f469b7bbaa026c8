// Stand-in for the desktop shell's manager model (javax.baja.workbench.mgr.MgrModel): the rows
// of a manager, the children of its target of the included types, with their columns and the
// types new rows are made of.
package javax.baja.workbench.mgr;

import java.util.ArrayList;

import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Type;
import javax.baja.ui.CommandArtifact;

/**
 * MgrModel holds the rows and columns of a manager.
 */
public abstract class MgrModel
{
  public MgrModel(BAbstractManager manager)
  {
    this.manager = manager;
  }

  public BAbstractManager getManager() { return manager; }

  public BMgrTable getTable() { return table; }

  protected abstract MgrColumn[] makeColumns();

  public MgrColumn[] getColumns()
  {
    if (columns == null) columns = makeColumns();
    return columns;
  }

  /** The types new rows are made of. */
  public MgrTypeInfo[] getNewTypes() { return new MgrTypeInfo[0]; }

  public int getSubscribeDepth() { return 1; }

  /** The types of the target's children shown as rows. */
  public Type[] getIncludeTypes() { return new Type[] { BComponent.TYPE }; }

  public boolean accept(BComponent c) { return true; }

  public BComponent getTarget() { return target; }

  /**
   * Load the rows from the target's children.
   */
  public void load(BComponent target)
  {
    this.target = target;
    Type[] include = getIncludeTypes();
    ArrayList<BComponent> list = new ArrayList<>();
    BComponent[] kids = target.getChildComponents();
    for (int i = 0; i < kids.length; ++i)
    {
      for (int j = 0; j < include.length; ++j)
      {
        if (include[j] != null && kids[i].getType().is(include[j]) && accept(kids[i]))
        {
          list.add(kids[i]);
          break;
        }
      }
    }
    rows = list.toArray(new BComponent[list.size()]);
    table.load(this);
  }

  public int getRowCount() { return rows.length; }

  public BComponent getRow(int index) { return rows[index]; }

  public BComponent newInstance(MgrTypeInfo type) throws Exception
  {
    return (BComponent)type.newInstance();
  }

  /**
   * Add the rows' components to the target under their names.
   */
  public CommandArtifact addInstances(MgrEditRow[] rows, Context cx) throws Exception
  {
    for (int i = 0; i < rows.length; ++i)
      target.add(rows[i].getName(), rows[i].getTarget(), 0, null, cx);
    return null;
  }

  BAbstractManager manager;
  BMgrTable table = new BMgrTable();
  MgrColumn[] columns;
  BComponent target;
  BComponent[] rows = new BComponent[0];
}
