/*
 * Pairs exported supervisor schedules with subordinate schedules that carry import extensions, for
 * schedule export/import drivers. On the supervisor side, processImport finds or creates a
 * BScheduleExport for a supervisor id. It returns an exportable copy only when the supervisor's
 * lastModified differs from the version the caller holds. On the subordinate side, processExport
 * finds the matching BScheduleImportExt and imports into it. started records the start time, marks
 * schedule slots that own an import extension, and schedules one subscribe, which executes every
 * running import extension not triggered since that start.
 */
package javax.baja.driver.schedule;

import com.tridium.util.ComponentTreeCursor;

import javax.baja.collection.BITable;
import javax.baja.driver.util.BDescriptorDeviceExt;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.schedule.BAbstractSchedule;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BIcon;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BValue;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BScheduleDeviceExt is the superclass of the device
 * extension used for schedule export/import drivers. This
 * device ext ensures that local schedules get matched
 * with exports, as well as manages the nav container for
 * export objects.
 *
 */
@NiagaraType
@NiagaraProperty(
  name = "subscribeWindow",
  type = "BRelTime",
  defaultValue = "BRelTime.DAY"
)
@NiagaraAction(
  name = "subscribe",
  flags = 20
)
public abstract class BScheduleDeviceExt
  extends BDescriptorDeviceExt
{

////////////////////////////////////////////////////////////////
// Property: subscribeWindow
////////////////////////////////////////////////////////////////

  //The time window after start within which the first subscribe
  //is scheduled at a random offset; zero disables it. A subscribe
  //may also be invoked explicitly via the subscribe action.
  /**
   * Slot for the <code>subscribeWindow</code> property.
   * @see BScheduleDeviceExt#getSubscribeWindow
   * @see BScheduleDeviceExt#setSubscribeWindow
   */
  public static final Property subscribeWindow = newProperty(0, BRelTime.DAY, null);
  
  /**
   * Get the <code>subscribeWindow</code> property.
   * @see BScheduleDeviceExt#subscribeWindow
   */
  public BRelTime getSubscribeWindow() { return (BRelTime)get(subscribeWindow); }
  
  /**
   * Set the <code>subscribeWindow</code> property.
   * @see BScheduleDeviceExt#subscribeWindow
   */
  public void setSubscribeWindow(BRelTime v) { set(subscribeWindow, v, null); }

////////////////////////////////////////////////////////////////
// Action: subscribe
////////////////////////////////////////////////////////////////

  
  /**
   * Slot for the <code>subscribe</code> action.
   * @see BScheduleDeviceExt#subscribe()
   */
  public static final Action subscribe = newAction(20, null);
  
  /**
   * Invoke the <code>subscribe</code> action.
   * @see BScheduleDeviceExt#subscribe
   */
  public void subscribe() { invoke(subscribe, null, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BScheduleDeviceExt.class);

  // Called for structural changes including init of a new
  // component and loading from disk.
  @Override public void added(Property prop, Context cx)
  {
    super.added(prop, cx);
    
    // Decoding and stopped states are skipped; slots that already exist at start are handled by
    // started() instead.
    if (cx != Context.decoding && isRunning())
    {
      BValue value = get(prop);
      if (value instanceof BAbstractSchedule)
      {
        BAbstractSchedule s = (BAbstractSchedule)value;
        // Only schedules that own an import extension get the bit set, and a read-only slot is
        // left untouched.
        if (getExt(s) != null && !Flags.isReadonly(this, prop))
        {
          final Property t = prop;
          // flags are updated on a separate thread
          new Thread()
          {
            public void run() 
            {
              int flags = getFlags(t);
              // Bit 1 is ORed in, so every other flag already on the slot is kept.
              flags |= 1;
              setFlags(t, flags);
            }
          }.start();
        }
        // The subscribe action is invoked for every schedule added, whether or not it has an
        // import extension.
        subscribe();
      }
    }
  }

  public final void doSubscribe() 
  {
    ComponentTreeCursor cur = new ComponentTreeCursor(this, null);
    while (cur.next(BScheduleImportExt.class))
    {
      final BScheduleImportExt ext = (BScheduleImportExt)cur.get();
      final BAbsTime t = ext.getExecutionTime().getLastTrigger();
      // Runs only extensions that are running and whose last trigger is earlier than this
      // extension's start time, so ones already triggered since start are not run again.
      if (ext.isRunning() && started.isAfter(t))
        ext.execute();
    }
  }

  /** Find a schedule import extension within a supervising schedule. */
  public static BScheduleImportExt getExt(BAbstractSchedule sch)
  {
    // A slot named ext is preferred and cast without a check, so a value of another type there
    // throws ClassCastException. Otherwise the first BScheduleImportExt property is used, and null
    // means neither exists.
    BValue value = sch.get("ext");
    if (value != null)
      return (BScheduleImportExt)value;

    SlotCursor<Property> c = sch.getProperties();
    if (c.next(BScheduleImportExt.class))
      return (BScheduleImportExt)c.get();
    
    return null;
  }

  /** Get the icon */
  public final BIcon getIcon() { return icon; }

  /** Get the version of a schedule, its lastModified time. */
  public static BAbsTime getVersionOf(BAbstractSchedule sch)
  {
    return (BAbsTime)sch.get("lastModified");
  }

  public abstract BScheduleExport makeExport(String supervisorId);
  public abstract BScheduleImportExt makeImportExt();

  /**
   * Import the supervisor into the matching subordinate schedule
   * and return the subordinate's version.
   */
  public BAbsTime processExport(String supervisorId, BAbstractSchedule supervisor)
    throws Exception
  {
    BScheduleImportExt ext = getExt(supervisorId);

    // An unknown supervisor id fails the whole call and creates nothing, unlike processImport,
    // which adds a missing export.
    if (ext == null)
      throw new IllegalArgumentException("Subordinate schedule not found for supervisor " +
                                         "id: " + supervisorId);
    ext.importSupervisor(supervisor);

    ext.setLastSuccess(Clock.time());
    return getVersionOf(ext.getSubordinate());
  }

  /** 
    * Return null if supervisor hasn't changed.
    */
  public BAbstractSchedule processImport(String supervisorId, BAbsTime subordinateVersion)
    throws Exception
  {
    // getDescriptor runs outside the try, so a failure to find or create the export is not
    // recorded as a fault on it.
    BScheduleExport desc = getDescriptor(supervisorId);
    try
    {
      BAbstractSchedule sup = desc.getSupervisor();

      // Success is recorded before the version check, so a poll that finds no change still counts
      // as a success.
      desc.setLastSuccess(Clock.time());
      desc.updateStatus();

      BAbsTime supVer = getVersionOf(sup);

      // Equal versions mean the caller already holds this supervisor version, so null tells it
      // there is nothing to transfer.
      if (supVer.equals(subordinateVersion))
        return null;

      desc.setSubordinateVersion(supVer);
      return desc.getExportableSchedule();
    }
    catch(Exception e)
    {
      String message = e.getMessage();
      // A fallback text keeps the fault cause readable when the exception has no message.
      if (message == null)
        message = "Could not determine fault cause";

      desc.setLastFailure(Clock.time());
      desc.setFaultCause(message);
      desc.updateStatus();

      throw e;
    }
  }

  public final BITable<?> processLearn()
  {
    // Selects name, slot path ord and type of every schedule in the station whose parent is not
    // itself a schedule, so schedules nested inside another schedule are left out of the learn
    // results.
    String query = "station:|slot:/|bql: "+
                   "select name,slotPathOrd,type "+
                   "from schedule:AbstractSchedule "+
                   "where (parent.type != schedule:AbstractSchedule)";
    BOrd queryOrd = BOrd.make(getComponentSpace().getAbsoluteOrd(), query);
    return (BITable<?>)queryOrd.resolve().get();
  }

  ////////////////////////////////////////////////////////////////
  // Start Code
  ////////////////////////////////////////////////////////////////

  @Override public void started() throws Exception
  {
    super.started();
    // This start time is what doSubscribe compares against, so it is set before the subscribe is
    // scheduled below.
    started = Clock.time();

    SlotCursor<Property> c = getProperties();
    while (c.next(BAbstractSchedule.class))
    {
      BAbstractSchedule sch = (BAbstractSchedule)c.get();
      if (getExt(sch) == null)
        continue;

      Property p = c.property();
      if (!Flags.isReadonly(this, p))
      {
        int flags = getFlags(p);
        flags |= 1;
        setFlags(p, flags);
      }
    }
    scheduleSubscribe();
  }

  ////////////////////////////////////////////////////////////////
  // Internal Methods
  ////////////////////////////////////////////////////////////////

  /** Find the export for a supervisor id, or add a new one. */
  protected BScheduleExport getDescriptor(String supervisorId) throws Exception
  {
    ComponentTreeCursor cur = new ComponentTreeCursor(this, null);
    while (cur.next(BScheduleExport.class))
    {
      BScheduleExport tmp = (BScheduleExport)cur.get();
      if (supervisorId.equals(tmp.getSupervisorId()))
        return tmp;
    }

    BOrd ord = BOrd.make(supervisorId);
    // A supervisor id that does not resolve to a schedule throws here, before anything is added.
    BAbstractSchedule sch = (BAbstractSchedule)ord.resolve(this).get();
    String orig = sch.getName() + "Export";
    String name = orig;
    int i = 0;
    // Uniqueness is checked only among direct children, where the export is added. For example,
    // for a schedule named Weekly with WeeklyExport and WeeklyExport1 taken, this loop settles on
    // WeeklyExport2.
    while (get(name) != null)
    {
      i++;
      name = orig + i;
    }

    BScheduleExport ret = makeExport(supervisorId);
    add(name, ret);
    return ret;
  }

  protected BScheduleImportExt getExt(String supervisorId)
  {
    // Searches the whole subtree below this extension, not just direct children, and returns the
    // first match or null.
    ComponentTreeCursor cur = new ComponentTreeCursor(this, null);
    while (cur.next(BScheduleImportExt.class))
    {
      BScheduleImportExt tmp = (BScheduleImportExt)cur.get();
      if (supervisorId.equals(tmp.getSupervisorId()))
        return tmp;
    }

    return null;
  }

  /** Schedule a subscribe at a random time within the subscribe window. */
  private void scheduleSubscribe()
  {
    long millis = getSubscribeWindow().getMillis();
    if (millis == 0L)
      return;
    
    // Math.random is in [0, 1), so the delay is always shorter than the window. For example, with
    // the default one-day window of 86,400,000 ms and a random value of 0.25, the subscribe runs
    // after 21,600,000 ms, which is six hours after start.
    millis = (long)((double)millis * Math.random());
    Clock.schedule(this, BRelTime.make(millis), subscribe, null);
  }

  private static final BIcon icon = BIcon.std("navOnly/schedules.png");

  /**
   * Stays NULL until started() runs; doSubscribe compares each import extension's last trigger
   * against it.
   */
  private BAbsTime started = BAbsTime.NULL;
}
