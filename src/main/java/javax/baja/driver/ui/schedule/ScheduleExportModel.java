/*
 * Lists only the schedule exports of a schedule device extension and creates no new types. Loading
 * stores the target as the device extension before the base model loads it. The columns show the
 * export's supervisor id, its descriptor state and timing, and the execution trigger's mode.
 * Subscription reaches three levels deep, so nested values such as the execution trigger stay
 * current.
 */
package javax.baja.driver.ui.schedule;

import javax.baja.control.trigger.BTimeTrigger;
import javax.baja.driver.schedule.BScheduleDeviceExt;
import javax.baja.driver.schedule.BScheduleExport;
import javax.baja.driver.util.BDescriptor;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Type;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.MgrTypeInfo;

/**
 * ScheduleExportModel lists the schedule exports
 * of a schedule device extension.
 */
public class ScheduleExportModel
  extends MgrModel
{
  public ScheduleExportModel(BScheduleExportManager mgr)
  {
    super(mgr);
  }

  /** No new types can be created from this view */
  public MgrTypeInfo[] getNewTypes() { return EMPTY_TYPE_INFOS; }
  public int getSubscribeDepth() { return 3; }
  /**
   * Only schedule exports appear as rows.
   */
  public Type[] getIncludeTypes() { return new Type[] {  BScheduleExport.TYPE }; }

////////////////////////////////////////////////////////////////
// Load
////////////////////////////////////////////////////////////////

  public void load(BComponent target)
  {
    // Set before super.load, so the extension is already recorded while the base load runs. A
    // target of any other type throws ClassCastException.
    this.devicelet = (BScheduleDeviceExt)target;
    super.load(target);
  }

  protected MgrColumn[] makeColumns()
  {
    // The execution-time column follows timePath into the trigger, which is why the subscribe
    // depth reaches the nested trigger.
    return new MgrColumn[]
    {
      new MgrColumn.Prop(BScheduleExport.supervisorId,  4),
      new MgrColumn.Prop(BDescriptor.state,             4),
      new MgrColumn.Prop(BDescriptor.status,            4),
      new MgrColumn.Prop(BDescriptor.enabled,           3),
      new MgrColumn.PropPath(BDescriptor.executionTime.getDefaultDisplayName(null), timePath, 3),
      new MgrColumn.Prop(BDescriptor.lastAttempt,       6),
      new MgrColumn.Prop(BDescriptor.lastSuccess,       4),
      new MgrColumn.Prop(BDescriptor.lastFailure,       6),
      new MgrColumn.Prop(BDescriptor.faultCause,        6),
    };
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  private static final MgrTypeInfo[] EMPTY_TYPE_INFOS = new MgrTypeInfo[0];
  BScheduleDeviceExt devicelet;

  /**
   * Path from the descriptor's execution trigger down to its trigger mode.
   */
  static Property[] timePath = new Property[] { BDescriptor.executionTime, BTimeTrigger.triggerMode };
}
