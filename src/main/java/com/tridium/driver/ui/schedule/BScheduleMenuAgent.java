/*
 * Builds the context menu for schedules. For a BAbstractSchedule it looks up the schedule's import
 * extension through BScheduleDeviceExt and, if one exists, appends an Import command. Invoking
 * that command calls execute on the extension. Schedules without an import extension, and all
 * other targets, get the base component menu unchanged. A shared INSTANCE and a static lexicon
 * supply the agent and the label.
 */
package com.tridium.driver.ui.schedule;

import com.tridium.workbench.nav.BComponentMenuAgent;

import javax.baja.driver.schedule.BScheduleDeviceExt;
import javax.baja.driver.schedule.BScheduleImportExt;
import javax.baja.gx.BImage;
import javax.baja.schedule.BAbstractSchedule;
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
 * BScheduleMenuAgent is the MenuAgent for BAbstractSchedule components.
 */
public class BScheduleMenuAgent extends BComponentMenuAgent
{
  public static final BScheduleMenuAgent INSTANCE = new BScheduleMenuAgent();

  ////////////////////////////////////////////////////////////////
  // Package Management
  ////////////////////////////////////////////////////////////////

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }

  @SuppressWarnings("hiding")
  public static final Type TYPE = Sys.loadType(BScheduleMenuAgent.class);
  
  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  
  @Override
  protected BMenu doMakeMenu(BWidget owner, BObject target, Context cx)
  {
    // The base menu is built first so standard entries are always present whatever the target.
    BMenu ret = super.doMakeMenu(owner, target, cx);
    if (!(target instanceof BAbstractSchedule))
      return ret;
    
    BAbstractSchedule sch = (BAbstractSchedule) target;
    
    // A null result means the schedule has no import extension, so no Import entry is offered.
    BScheduleImportExt ext = BScheduleDeviceExt.getExt(sch);
    if (ext == null)
      return ret;
    
    ret.add(null, new ImportCommand(owner, ext));
    
    return ret;
  }
  
  /**
   * ImportCommand runs the schedule's import extension.
   */
  public class ImportCommand extends Command
  {    
    /**
     * The command binds to the extension found when the menu was built, not to the schedule.
     */
    public ImportCommand(BWidget owner, BScheduleImportExt ext)
    {
      super(owner, lex.getText("driver.import"));
      this.ext = ext;
      // The entry shows the extension's icon.
      this.icon = BImage.make(ext.getIcon());
    }
    
    public CommandArtifact doInvoke()
    {
      // Nothing is returned for the command framework to keep; the import runs through execute
      // alone.
      ext.execute();
      return null;
    }

    BScheduleImportExt ext;
  }

  /**
   * Static; used only when an ImportCommand is constructed, after class initialization.
   */
  private static Lexicon lex = Lexicon.make(BScheduleMenuAgent.class);

}
