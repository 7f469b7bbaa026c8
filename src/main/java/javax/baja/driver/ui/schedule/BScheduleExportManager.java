/*
 * Workbench manager for the schedule exports of a schedule device extension. Loading a value
 * records it as the device extension, and the manager builds a controller that adds an export
 * command and a model that lists only schedule exports. The controller and model are created
 * through the factory methods below.
 */
package javax.baja.driver.ui.schedule;

import javax.baja.driver.schedule.BScheduleDeviceExt;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrModel;

/**
 * BScheduleExportManager manages the schedule exports
 * of a schedule device extension.
 */
@NiagaraType
public class BScheduleExportManager
  extends BAbstractManager
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BScheduleExportManager.class);

////////////////////////////////////////////////////////////////
// Object
////////////////////////////////////////////////////////////////

  public void doLoadValue(BObject value, Context cx)
  {
    // The superclass load runs first. The value is then cast, so any value that is not a
    // BScheduleDeviceExt throws ClassCastException after that load.
    super.doLoadValue(value, cx);
    this.devicelet = (BScheduleDeviceExt)value;
  }

////////////////////////////////////////////////////////////////
// Instance
////////////////////////////////////////////////////////////////

  protected MgrController makeController()
  {
    // Supplies the controller that adds the export command.
    return new ScheduleExportController(this);
  }

  protected MgrModel makeModel()
  {
    // Supplies the model that lists the schedule exports.
    return new ScheduleExportModel(this);
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  protected BScheduleDeviceExt devicelet;
}
