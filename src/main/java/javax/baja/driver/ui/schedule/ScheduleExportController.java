/*
 * Adds an export command to the schedule export manager's commands. The command is enabled only
 * while the table exists and has selected rows. Invoking it calls execute on each selected
 * component, each treated as a schedule export. The command is created once in the constructor and
 * appended to the inherited commands.
 */
package javax.baja.driver.ui.schedule;

import javax.baja.driver.schedule.BScheduleExport;
import javax.baja.sys.BComponent;
import javax.baja.ui.BWidget;
import javax.baja.ui.CommandArtifact;
import javax.baja.util.Lexicon;
import javax.baja.workbench.mgr.BMgrTable;
import javax.baja.workbench.mgr.MgrController;

/**
 * ScheduleExportController adds an export command
 * for the selected schedule exports.
 */
public class ScheduleExportController
  extends MgrController
{
  public ScheduleExportController(BScheduleExportManager mgr)
  {
    super(mgr);

    // The command is created before makeCommands can include it, and its flags are set here once.
    this.export = new ExportCommand(mgr);
    export.setFlags(15);
  }

////////////////////////////////////////////////////////////////
// Commands
////////////////////////////////////////////////////////////////

  protected IMgrCommand[] makeCommands()
  {
    return append(super.makeCommands(), new IMgrCommand[]
    {
      export,
    });
  }

  public void updateCommands()
  {
    super.updateCommands();
    BMgrTable table = getManager().getModel().getTable();
    // Disabled when there is no table yet or nothing is selected.
    export.setEnabled(table != null && !table.getSelection().isEmpty());
  }

  /////////////////////////////////////////////////////////////////
  // Fields
  /////////////////////////////////////////////////////////////////

  public final MgrCommand export;

  ////////////////////////////////////////////////////////////////
  // Commands
  ////////////////////////////////////////////////////////////////

  class ExportCommand
    extends MgrCommand
  {
    public ExportCommand(BWidget owner)
    {
      super(owner, Lexicon.make("schedule"), "driver.command.export");
    }

    public CommandArtifact doInvoke()
    {
      // Reaches the enclosing controller's manager to read the current table selection.
      BComponent[] sel = ScheduleExportController.this.getManager().getModel().getTable().getSelectedComponents();
      for (int i = 0; i < sel.length; ++i)
        ((BScheduleExport)sel[i]).execute();
      // No artifact is returned, so the export is not undoable.
      return null;
    }
  }

}
