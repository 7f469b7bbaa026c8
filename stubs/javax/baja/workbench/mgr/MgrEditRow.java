// Stand-in for the desktop shell's manager edit rows (javax.baja.workbench.mgr.MgrEditRow): one
// component being made or edited, with its name and the edited value of each column.
package javax.baja.workbench.mgr;

import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;

/**
 * MgrEditRow is a row of an edit: the target component and its cells.
 */
public class MgrEditRow
{
  public MgrEditRow(BComponent target, String name, Object discovery, int columnCount)
  {
    this.target = target;
    this.name = name;
    this.discovery = discovery;
    this.cells = new BValue[columnCount];
  }

  public BComponent getTarget() { return target; }

  public String getName() { return name; }
  public void setName(String name) { this.name = name; }

  /** The discovered object the row was made from, or null. */
  public Object getDiscovery() { return discovery; }

  public BValue getCell(int index) { return cells[index]; }
  public void setCell(int index, BValue value) { cells[index] = value; }

  BComponent target;
  String name;
  Object discovery;
  BValue[] cells;
}
