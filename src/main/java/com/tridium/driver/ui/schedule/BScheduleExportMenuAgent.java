/*
 * Builds the context menu for schedule export components. It takes the menu from the base
 * component agent and, only when the target is a BScheduleExport, appends an Export command that
 * calls execute on that export. INSTANCE supplies a shared agent, and the static lexicon supplies
 * the command label.
 */
package com.tridium.driver.ui.schedule;

import com.tridium.workbench.nav.BComponentMenuAgent;

import javax.baja.driver.schedule.BScheduleExport;
import javax.baja.gx.BImage;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BMenu;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.util.Lexicon;

/**
 * BScheduleExportMenuAgent is the MenuAgent for BScheduleExport components.
 */
public class BScheduleExportMenuAgent extends BComponentMenuAgent
{
  public static final BScheduleExportMenuAgent INSTANCE = new BScheduleExportMenuAgent();

  ////////////////////////////////////////////////////////////////
  // Package Management
  ////////////////////////////////////////////////////////////////

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }

  @SuppressWarnings("hiding")
  public static final Type TYPE = Sys.loadType(BScheduleExportMenuAgent.class);
  
  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  
  @Override
  protected BMenu doMakeMenu(BWidget owner, BObject target, Context cx)
  {
    // Starting from the base menu keeps the standard component entries, and any target that is not
    // an export gets that menu back unchanged.
    BMenu ret = super.doMakeMenu(owner, target, cx);
    if (!(target instanceof BScheduleExport))
      return ret;

    // The command holds the target export, so invoking it later always acts on the component the
    // menu was built for.
    ret.add(null, new ExportCommand(owner, (BScheduleExport) target));

    return ret;
  }

  public class ExportCommand extends Command
  {
    BScheduleExport ex;
    
    public ExportCommand(BWidget owner, BScheduleExport ex)
    {
      super(owner, lex.getText("driver.export"));
      this.ex = ex;
      // The menu entry uses the export's own icon.
      this.icon = BImage.make(ex.getIcon());
    }

    public CommandArtifact doInvoke()
    {
      ex.execute();
      // No artifact is returned; the export happens only as a side effect of execute.
      return null;
    }
    
  }

  /**
   * Although declared after INSTANCE, this is read only when a command is constructed at menu
   * time, after class initialization has finished.
   */
  private static Lexicon lex = Lexicon.make(BScheduleExportMenuAgent.class);
}
