/*
 * Adds an import command to the schedule import manager. The command is enabled only while the
 * table has a selection. Each selected row is treated as a schedule, and the command looks up that
 * schedule's import extension through the device extension helper. It executes the extension when
 * one is found. Schedules with no import extension are skipped silently. The command is built once
 * in the constructor and appended to the inherited commands.
 */
package javax.baja.driver.ui.schedule;

import javax.baja.driver.schedule.BScheduleDeviceExt;
import javax.baja.driver.schedule.BScheduleImportExt;
import javax.baja.schedule.BAbstractSchedule;
import javax.baja.sys.BComponent;
import javax.baja.ui.BWidget;
import javax.baja.ui.CommandArtifact;
import javax.baja.util.Lexicon;
import javax.baja.workbench.mgr.BMgrTable;
import javax.baja.workbench.mgr.MgrController;

/**
 * ScheduleImportController adds an import command
 * for the selected schedules.
 */
public class ScheduleImportController
  extends MgrController
{
  public ScheduleImportController(BScheduleImportManager mgr)
  {
    super(mgr);

    this.importCommand = new ImportCommand(mgr);
    // The flags are set once here. The enabled state changes later in updateCommands.
    importCommand.setFlags(15);
  }

////////////////////////////////////////////////////////////////
// Commands
////////////////////////////////////////////////////////////////

  protected IMgrCommand[] makeCommands()
  {
    return append(super.makeCommands(), new IMgrCommand[]
    {
      importCommand,
    });
  }

  public void updateCommands()
  {
    super.updateCommands();
    BMgrTable table = getManager().getModel().getTable();
    // Disabled when no table exists or the selection is empty.
    importCommand.setEnabled(table != null && !table.getSelection().isEmpty());
  }

  /////////////////////////////////////////////////////////////////
  // Fields
  /////////////////////////////////////////////////////////////////

  public final MgrCommand importCommand;

  ////////////////////////////////////////////////////////////////
  // Commands
  ////////////////////////////////////////////////////////////////

  class ImportCommand
    extends MgrCommand
  {
    public ImportCommand(BWidget owner)
    {
      super(owner, Lexicon.make("schedule"), "driver.command.import");
    }

    public CommandArtifact doInvoke()
    {
      BComponent[] sel = ScheduleImportController.this.getManager().getModel().getTable().getSelectedComponents();
      for (int i = 0; i < sel.length; ++i)
      {
        // The selected rows must be schedules, or this cast throws.
        BAbstractSchedule sch = (BAbstractSchedule)sel[i];
        BScheduleImportExt ext = BScheduleDeviceExt.getExt(sch);
        // Schedules with no import extension are skipped.
        if (ext != null)
          ext.execute();
      }
      // No command artifact is returned, so there is nothing to undo.
      return null;
    }

  }
}
