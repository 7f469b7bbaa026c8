/*
 * Backs a workbench manager table that lists schedules carrying a schedule import extension and
 * lets the user create and edit them. load records the BScheduleDeviceExt being managed, and
 * newInstance later uses it to attach a fresh import extension to each new schedule. Every column
 * reads and writes through the static ext helper, which resolves a schedule row to its
 * BScheduleImportExt. Ext columns edit one descriptor property of that extension. TimeCol edits
 * the trigger mode of the extension's execution-time trigger.
 */
package javax.baja.driver.ui.schedule;

import javax.baja.control.trigger.BTimeTrigger;
import javax.baja.control.trigger.BTriggerMode;
import javax.baja.driver.schedule.BScheduleDeviceExt;
import javax.baja.driver.schedule.BScheduleImportExt;
import javax.baja.driver.util.BDescriptor;
import javax.baja.schedule.BAbstractSchedule;
import javax.baja.schedule.BBooleanSchedule;
import javax.baja.schedule.BCalendarSchedule;
import javax.baja.schedule.BEnumSchedule;
import javax.baja.schedule.BNumericSchedule;
import javax.baja.schedule.BStringSchedule;
import javax.baja.schedule.BTriggerSchedule;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.workbench.BWbEditor;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrEditRow;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.MgrTypeInfo;

/**
 * ScheduleImportModel is the model for schedule import manager
 *
 */
public class ScheduleImportModel
  extends MgrModel
{


////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////

  public ScheduleImportModel(BScheduleImportManager m)
  {
    super(m);
  }

  /**
   * These six schedule kinds are offered for new rows, and each one is created through
   * newInstance, so each must be a BAbstractSchedule subtype.
   */
  public MgrTypeInfo[] getNewTypes()
  {
    return new MgrTypeInfo[] {
      MgrTypeInfo.make(BBooleanSchedule.TYPE),
      MgrTypeInfo.make(BNumericSchedule.TYPE),
      MgrTypeInfo.make(BEnumSchedule.TYPE),
      MgrTypeInfo.make(BStringSchedule.TYPE),
      MgrTypeInfo.make(BCalendarSchedule.TYPE),
      MgrTypeInfo.make(BTriggerSchedule.TYPE),
    };
  }

  public int getSubscribeDepth()
  {
    return 3;
  }

  public javax.baja.sys.Type[] getIncludeTypes()
  {
    // Restricts candidate components to BAbstractSchedule and its subtypes; accept then narrows
    // them to those with an import extension.
    return new javax.baja.sys.Type[] { BAbstractSchedule.TYPE };
  }

  /** Only schedules that have an import extension are accepted */
  public boolean accept(BComponent c)
  {
    return ext(c) != null;
  }

  public void load(BComponent target)
  {
    // The field must be set before super.load, because newInstance needs it to make extensions; a
    // target that is not a BScheduleDeviceExt fails the cast here.
    devicelet = (BScheduleDeviceExt)target;
    super.load(target);
  }

////////////////////////////////////////////////////////////////
// New Instances
////////////////////////////////////////////////////////////////

  public BComponent newInstance(MgrTypeInfo type)
    throws Exception
  {
    // The cast assumes the chosen type is one of the schedule types from getNewTypes. If load has
    // not run yet, devicelet is null and makeImportExt throws.
    BAbstractSchedule ret = (BAbstractSchedule)type.newInstance();
    BScheduleImportExt ext = devicelet.makeImportExt();
    ret.add("ext", ext);
    return ret;
  }


////////////////////////////////////////////////////////////////
// Columns
////////////////////////////////////////////////////////////////

  protected MgrColumn[] makeColumns()
  {
    // Name and supervisor-id columns are kept in fields so other code can reach them.
    return new MgrColumn[] {
      nameCol    = new MgrColumn.Name(),
      new MgrColumn.Type(4),
      idCol           = new Ext(BScheduleImportExt.supervisorId,        1),
      new Ext(BDescriptor.state,                4),
      new Ext(BDescriptor.status,               4),
      new Ext(BDescriptor.enabled,              3),
      new TimeCol(2),
      new Ext(BDescriptor.lastAttempt,          6),
      new Ext(BDescriptor.lastSuccess,          4),
      new Ext(BDescriptor.lastFailure,          6),
      new Ext(BDescriptor.faultCause,           6),
    };
  }

////////////////////////////////////////////////////////////////
// Schedule Import Extension Prop
////////////////////////////////////////////////////////////////

  public static class Ext
    extends MgrColumn
  {
    /**
     * The column header is the property's default display name, so one class serves every
     * descriptor property.
     */
    public Ext(Property prop, int flags)
    {
      super(prop.getDefaultDisplayName(null), flags);
      this.prop = prop;
    }

    public Object get(Object row)
    {
      // The row is a schedule; the value is read from its import extension, not from the schedule
      // itself.
      return ext(row).get(prop);
    }

    public BValue load(MgrEditRow row)
    {
      // The editor works on a copy, so edits do not alter the live extension value until save.
      return ((BValue)get(row.getTarget())).newCopy();
    }

    public void save(MgrEditRow row, BValue value, Context cx)
    {
      BScheduleImportExt target = ext(row.getTarget());
      BValue old = target.get(prop);
      // The value is written only when it is not equivalent to the current one, so unchanged cells
      // cause no set.
      if(!old.equivalent(value))
        target.set(prop, value.newCopy(), cx);
    }

    public BWbEditor toEditor(MgrEditRow[] rows, int colIndex, BWbEditor currentEditor)
    {
      // The editor is built from the first selected row's value and slot facets; the other rows
      // are not compared.
      BScheduleImportExt val = ext(rows[0].getTarget());
      BFacets facets = val.getSlotFacets(prop);
      BWbFieldEditor editor = BWbFieldEditor.makeFor(val.get(prop), facets);
      editor.loadValue(val.get(prop));
      return editor;
    }

    public void fromEditor(MgrEditRow[] rows, int colIndex, BWbEditor widget)
            throws Exception {
        BWbFieldEditor editor = (BWbFieldEditor) widget;
        BValue val = (BValue) editor.saveValue();
        // The one edited value is placed in this column's cell for every selected row.
        for (MgrEditRow row : rows) {
            row.setCell(colIndex, val);
        }
    }

    Property prop;
  }

////////////////////////////////////////////////////////////////
// Trigger
////////////////////////////////////////////////////////////////

  public static class TimeCol
    extends MgrColumn
  {
    public TimeCol(int flags)
    {
      // The header borrows the execution-time property's display name.
      super(BDescriptor.executionTime.getDefaultDisplayName(null), flags);
    }

    public Object get(Object row)
    {
      return trig(row).getTriggerMode();
    }

    public BValue load(MgrEditRow row)
    {
      return trig(row.getTarget()).getTriggerMode().newCopy();
    }

    public void save(MgrEditRow row, BValue value, Context cx)
    {
      BAbstractSchedule sch = (BAbstractSchedule)row.getTarget();
      ext(sch);
      BValue old = trig(row.getTarget()).getTriggerMode();
      // The trigger mode is replaced only when it differs by equals, and a copy is stored.
      if(!old.equals(value))
        trig(row.getTarget()).setTriggerMode((BTriggerMode)value.newCopy());
    }

    public BWbEditor toEditor(MgrEditRow[] rows, int colIndex, BWbEditor currentEditor)
    {
      BTriggerMode val = trig(rows[0].getTarget()).getTriggerMode();
      // With mixed trigger mode classes no single editor fits, so null is returned.
      Class cls = val.getClass();
      // all selected rows must share the same trigger mode class
      for(int i=1; i<rows.length; i++)
        if(trig(rows[i].getTarget()).getTriggerMode().getClass() != cls)
          return null;
      BFacets facets;
      // A single row uses its own slot facets; for several rows the property's default facets are
      // used, since instance facets may differ.
      if(rows.length == 1)
        facets = trig(rows[0].getTarget()).getSlotFacets(BTimeTrigger.triggerMode);
      else
        facets = BTimeTrigger.triggerMode.getFacets();
      BWbFieldEditor editor = BWbFieldEditor.makeFor(val, facets);
      editor.loadValue(trig(rows[0].getTarget()).getTriggerMode());
      return editor;
    }

    public void fromEditor(MgrEditRow[] rows, int colIndex, BWbEditor widget)
            throws Exception {
        BWbFieldEditor editor = (BWbFieldEditor) widget;
        BValue val = (BValue) editor.saveValue();
        for (MgrEditRow row : rows) {
            row.setCell(colIndex, val);
        }
    }

    private static BTimeTrigger trig(Object row)
    {
      // Resolves a row to the execution-time trigger of its schedule's import extension. The row
      // must be a BAbstractSchedule that has an extension.
      BAbstractSchedule sch = (BAbstractSchedule)row;
      BScheduleImportExt ext = ext(sch);

      return ext.getExecutionTime();
    }
  }

////////////////////////////////////////////////////////////////
// Utilities
////////////////////////////////////////////////////////////////

  private static BScheduleImportExt ext(Object o)
  {
    // Returns null when the schedule has no import extension, and accept relies on that to filter
    // rows.
    return BScheduleDeviceExt.getExt((BAbstractSchedule)o);
  }


    public MgrColumn nameCol;
    public Ext idCol;
    BScheduleDeviceExt devicelet;
}
