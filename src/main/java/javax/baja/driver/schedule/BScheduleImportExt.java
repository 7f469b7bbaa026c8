/*
 * An import extension that sits under a schedule and copies another "supervisor" schedule into
 * that parent. It keeps two properties: an execution trigger and a supervisor id string. Changing
 * the supervisor id on a running component, outside decoding, calls execute(). Subclasses supply
 * doExecute and postExecute to fetch the supervisor, then pass it to importSupervisor.
 * importSupervisor checks that both schedules have the same class and then copyOver replaces the
 * parent's contents and lastModified.
 */
package javax.baja.driver.schedule;

import javax.baja.control.trigger.BManualTriggerMode;
import javax.baja.control.trigger.BTimeTrigger;
import javax.baja.driver.util.BDescriptor;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.schedule.BAbstractSchedule;
import javax.baja.sys.Action;
import javax.baja.sys.BIcon;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.IFuture;

/**
 * BScheduleImportExt is the base of all Device Schedule Import Ext types.
 */
@NiagaraType
@NiagaraProperties({
  // Overrides the inherited executionTime default with a manual trigger mode.
  @NiagaraProperty(
    name = "executionTime",
    type = "BTimeTrigger",
    defaultValue = "new BTimeTrigger(BManualTriggerMode.make())",
    override = true
  ),
  @NiagaraProperty(
    name = "supervisorId",
    type = "String",
    defaultValue = ""
  )
})
public abstract class BScheduleImportExt extends BDescriptor
{

//////////////////////////////////////////////////////////////////////////
// Properties
//////////////////////////////////////////////////////////////////////////

  /**
   * Slot for the schedule's executionTime property.
   */
  public static final Property executionTime = newProperty(0, new BTimeTrigger(BManualTriggerMode.make()), null);

  /**
   * Slot for the schedule's supervisorId property.
   */
  public static final Property supervisorId = newProperty(0, "", null);

  /**
   * Get the schedule's data supervisorId property.
   */
  public String getSupervisorId() {
    return getString(supervisorId);
  }

  /**
   * Set the schedule's data supervisorId property.
   */
  public void setSupervisorId(String v) {
    setString(supervisorId, v, null);
  }

//////////////////////////////////////////////////////////////////////////
// BObject
//////////////////////////////////////////////////////////////////////////

  @Override
  public Type getType() {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BScheduleImportExt.class);

  @Override
  public void changed(Property p, Context c) {
    super.changed(p, c);
    // Skips property loads during decoding and changes while the component is not running, so
    // neither starts an import.
    if ((c == Context.decoding) || !isRunning()) return;
    // Only a supervisorId change starts an import, so editing executionTime does not.
    if (p == supervisorId) execute();
  }

//////////////////////////////////////////////////////////////////////////
// Icon
//////////////////////////////////////////////////////////////////////////

  @Override
  public BIcon getIcon() {
    return icon;
  }

//////////////////////////////////////////////////////////////////////////
// State Checking
//////////////////////////////////////////////////////////////////////////

  /**
   * The schedule this extension imports into is its parent.
   */
  public BAbstractSchedule getSubordinate() {
    // Casts the parent, so a parent that is not a BAbstractSchedule throws ClassCastException, and
    // a missing parent gives null.
    return (BAbstractSchedule) getParent();
  }


//////////////////////////////////////////////////////////////////////////
// Import Logic
//////////////////////////////////////////////////////////////////////////

  @Override
  public abstract void doExecute();

  @Override
  protected abstract IFuture postExecute(Action a, BValue arg, Context cx);

  public void importSupervisor(BAbstractSchedule supervisor) {
    BAbstractSchedule subordinate = getSubordinate();
    // Requires the exact same runtime class, so a subclass of the subordinate's class is rejected
    // too.
    if (!supervisor.getClass().equals(subordinate.getClass())) {
      throw new IllegalStateException("Incompatible Schedules: Import [" + supervisor.getClass().getName() + "] != " + subordinate.toPathString() + " [" + subordinate.getClass().getName() + ']');
    }
    copyOver(supervisor, subordinate);
  }

  protected static void copyOver(BAbstractSchedule supervisor, BAbstractSchedule subordinate) {
    // Copies the supervisor's contents into the subordinate with no context.
    subordinate.copyFrom(supervisor, null);
    // Runs after the copy, so the lastModified slot, looked up by name, ends up holding the
    // version BScheduleDeviceExt derives from the supervisor, whatever the copy wrote there.
    subordinate.set("lastModified", BScheduleDeviceExt.getVersionOf(supervisor));
  }

  // Combines a standard cloud icon with an import badge.
  private static final BIcon icon = BIcon.make(BIcon.std("cloud.png"), BIcon.std("badges/import.png"));
}
