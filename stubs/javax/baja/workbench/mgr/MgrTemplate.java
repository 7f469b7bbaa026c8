// Stand-in for the desktop shell's template pane of managers (javax.baja.workbench.mgr): the
// table of templates new rows may be deployed from; this stand-in holds none.
package javax.baja.workbench.mgr;

/**
 * MgrTemplate holds the templates a manager offers.
 */
public class MgrTemplate
{
  public BMgrTable getTable() { return table; }

  BMgrTable table = new BMgrTable();
}
