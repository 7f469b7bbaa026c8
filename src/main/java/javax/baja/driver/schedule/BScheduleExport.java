/*
 * Represents one supervising schedule exported to a subordinate, identified by supervisorId, an
 * ord string resolved relative to this component. subordinateVersion holds the supervisor
 * lastModified last handed out. post() compares it with the live supervisor and drops the execute
 * action when the descriptor is disabled, not idle, or unchanged. Otherwise post() stamps
 * lastAttempt, moves to pending and delegates to the subclass's postExecute. getExportableSchedule
 * builds what is sent: a copy of the supervisor with schedule references replaced by copies of
 * their targets, all links stripped, and lastModified set to the supervisor's own value.
 */
package javax.baja.driver.schedule;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.control.trigger.BIntervalTriggerMode;
import javax.baja.control.trigger.BTimeTrigger;
import javax.baja.driver.util.BDescriptor;
import javax.baja.driver.util.BDescriptorState;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.schedule.BAbstractSchedule;
import javax.baja.schedule.BScheduleReference;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BLink;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BValue;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.IFuture;
import javax.baja.util.Lexicon;

/**
 * BScheduleExport is abstract base class for a device point
 * descriptor for schedule exports.  The derived class must implement
 * doExecute() and postExecute().
 *
 */
@NiagaraType
@NiagaraProperties(
{
  // By default the execute action is triggered on a five-minute interval.
  @NiagaraProperty(
    name = "executionTime",
    type = "BTimeTrigger",
    defaultValue = "new BTimeTrigger(BIntervalTriggerMode.make(BRelTime.makeMinutes(5)))",
    override = true
  ),
  @NiagaraProperty(
    name = "supervisorId",
    type = "String",
    defaultValue = ""
  ),
  @NiagaraProperty(
    name = "subordinateVersion",
    type = "BAbsTime",
    defaultValue = "BAbsTime.NULL",
    flags = 9
  )
})
public abstract class BScheduleExport 
  extends BDescriptor
{

////////////////////////////////////////////////////////////////
// Property: executionTime
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>executionTime</code> property.
   */
  public static final Property executionTime = newProperty(0, new BTimeTrigger(BIntervalTriggerMode.make(BRelTime.makeMinutes(5))), null);

////////////////////////////////////////////////////////////////
// Property: supervisorId
////////////////////////////////////////////////////////////////

  //The id of the supervising (source) schedule that this point
  //represents.
  /**
   * Slot for the <code>supervisorId</code> property.
   * @see BScheduleExport#getSupervisorId
   * @see BScheduleExport#setSupervisorId
   */
  public static final Property supervisorId = newProperty(0, "", null);
  
  /**
   * Get the <code>supervisorId</code> property.
   * @see BScheduleExport#supervisorId
   */
  public String getSupervisorId() { return getString(supervisorId); }
  
  /**
   * Set the <code>supervisorId</code> property.
   * @see BScheduleExport#supervisorId
   */
  public void setSupervisorId(String v) { setString(supervisorId, v, null); }

////////////////////////////////////////////////////////////////
// Property: subordinateVersion
////////////////////////////////////////////////////////////////

  //The version of the subordinate schedule.  Effectively the subordinate's
  //copy of the supervisor AbsTime 
  /**
   * Slot for the <code>subordinateVersion</code> property.
   * @see BScheduleExport#getSubordinateVersion
   * @see BScheduleExport#setSubordinateVersion
   */
  public static final Property subordinateVersion = newProperty(9, BAbsTime.NULL, null);
  
  /**
   * Get the <code>subordinateVersion</code> property.
   * @see BScheduleExport#subordinateVersion
   */
  public BAbsTime getSubordinateVersion() { return (BAbsTime)get(subordinateVersion); }
  
  /**
   * Set the <code>subordinateVersion</code> property.
   * @see BScheduleExport#subordinateVersion
   */
  public void setSubordinateVersion(BAbsTime v) { set(subordinateVersion, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  /**
   * @return <code>TYPE</code>
   * @see BScheduleExport#TYPE
   */
  @Override public Type getType() { return TYPE; }

  @Override public abstract void doExecute();

  /**
   * Type for this <code>ScheduleExport</code>.
   * @see BScheduleExport
   */
  public static final Type TYPE = Sys.loadType(BScheduleExport.class);

  public BIcon getIcon() { return icon; }

  /**
   * Return a copy of the supervisor with schedule references inlined,
   * links removed and the supervisor's version set.
   */
  public BAbstractSchedule getExportableSchedule()
  {
    BAbstractSchedule sup = getSupervisor();
    // Inlining and link removal below work on this copy rather than on sup.
    BAbstractSchedule ret = (BAbstractSchedule)sup.newCopy(true);
    inlineRefs(ret);
    cleanLinks(ret);
    // The copy carries the supervisor's version, the same value processImport stores as
    // subordinateVersion.
    ret.set("lastModified", BScheduleDeviceExt.getVersionOf(sup));
    return ret;
  }

  public BAbstractSchedule getSupervisor()
  {
    try
    {
      BOrd supervisor = BOrd.make(getSupervisorId());
      // Both the resolve and the cast fall under the catch, so an unresolvable id and a
      // non-schedule target both surface as a BajaRuntimeException carrying the id.
      BAbstractSchedule sch = (BAbstractSchedule)supervisor.resolve(this).get();
      return sch;
    }
    catch(Exception e)
    {
      throw new BajaRuntimeException(getSupervisorId(), e);
    }
  }

  @Override
  public IFuture post(Action action, BValue arg, Context cx)
  {
    if (action == execute)
    {
      // A skipped execute returns null instead of a future.
      if (isDisabled())
      {
        return null;
      }

      // Only an idle descriptor can start an execute, so one already pending is not posted a
      // second time.
      if (getState() != BDescriptorState.idle)
      {
        return null;
      }

      try
      {
        if (BScheduleDeviceExt.getVersionOf(getSupervisor()).equals(getSubordinateVersion()))
          return null; // no need to execute, if schedule hasn't changed
      }
      catch (Exception e)
      {
        // version check failed; go on and execute
      }

      // The descriptor is moved out of idle before postExecute, so further executes are refused by
      // the state check above until the state changes again.
      setLastAttempt(Clock.time());
      setState(BDescriptorState.pending);

      return postExecute(action, arg, cx);
    }

    // Actions other than execute go to the base class unchanged.
    return super.post(action, arg, cx);
  }

  @Override
  protected abstract IFuture postExecute(Action action, BValue arg, Context cx);

  /** Remove all links from a component tree. */
  private static void cleanLinks(BComponent c)
  {
    // Child components are cleaned recursively as they are met. This component's links are only
    // collected here and removed after the cursor finishes, so slots are not removed while being
    // walked.
    SlotCursor<Property> cur = c.getProperties();
    List<BLink> links = new ArrayList<>();
    while(cur.next())
    {
      BValue value = cur.get();
      if (value instanceof BLink) links.add((BLink)value);
      if (value instanceof BComponent) cleanLinks(((BObject)value).asComponent());
    }
    
    for(BLink link : links)
    {
      if (log.isLoggable(Level.FINER))
      {
        // The message comes from the lexicon key TRACE_REMOVE_LINK, filled with the component's
        // display name and the link text.
        log.log(Level.FINER, 
            Lexicon.make(BScheduleExport.class).getText(TRACE_REMOVE_LINK, new Object[]{c.getDisplayName(null), link.toString(null)}));
      }
      
      Property prop = link.getPropertyInParent();
      c.remove(prop);
      // need to fetch the slot after property removal
      Slot targetSlot = c.getSlot(link.getTargetSlotName());
      
      // reset a frozen target property to its default value,
      // except the standard "in" property
      if (targetSlot.isProperty() && targetSlot.isFrozen() && !"in".equals(targetSlot.getName()))
      {
        Property targetProp = targetSlot.asProperty();
        BValue def = targetProp.getDefaultValue().newCopy();
        c.set(targetProp, def);
      }
      
      // clear flag 0x8000 on the target slot
      int newFlags = c.getFlags(targetSlot) & ~0x8000;
      c.setFlags(targetSlot, newFlags);
    }
  }

  /** Replace schedule references with copies of the schedules they refer to. */
  void inlineRefs(BComponent c)
  {
    SlotCursor<Property> cur = c.getProperties();
    while(cur.next(BAbstractSchedule.class))
    {
      Property p = cur.property();
      BObject value = cur.get();
      if (value instanceof BScheduleReference)
      {
        BOrd ord = ((BScheduleReference)value).getRef();
        // The reference is resolved against this export's component space, not the copy's, so it
        // reaches the live station schedule. A reference that does not resolve is left in place.
        value = ord.get(getComponentSpace());
        if (value != null)
        {
          value = value.asComponent().newCopy(true);
          c.set(p, (BValue)value);
        }
      }

      // After a replacement, value is the inlined copy, so references nested inside it are inlined
      // too.
      if (value instanceof BAbstractSchedule)
      {
        inlineRefs(value.asComponent());
      }
    }
  }

  // Cloud icon with an export badge.
  private static final BIcon icon = BIcon.make(BIcon.std("cloud.png"), BIcon.std("badges/export.png"));
  private static final String TRACE_REMOVE_LINK = "driver.export.removeLink";
  // Package-visible logger; cleanLinks writes a FINER entry for each link it removes.
  static Logger log = Logger.getLogger("schedule");
}
