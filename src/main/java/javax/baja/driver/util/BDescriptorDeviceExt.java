package javax.baja.driver.util;

import com.tridium.util.ComponentTreeCursor;

import javax.baja.control.trigger.BIntervalTriggerMode;
import javax.baja.control.trigger.BTimeTrigger;
import javax.baja.driver.BDeviceExt;
import javax.baja.nre.util.Array;
import javax.baja.sys.Action;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BDescriptorDeviceExt is the base class for basic device extensions that
 * support retry behavior and need to quickly access their descendent
 * descriptors.  However it is not required to be used by all device extensions
 * just those which wish to take advantage of the autoretry and fault handling
 * mechanisms.
 */
public class BDescriptorDeviceExt
  extends BDeviceExt
{

//////////////////////////////////////////////////////////////////
// Properties
//////////////////////////////////////////////////////////////////  

  /**
   * Time trigger which is used to determine the time between retry attempts.<br>
   * It is set to an interval trigger at every 15 minutes by default.
   */
  public static final Property retryTrigger = newProperty(0, new BTimeTrigger(BIntervalTriggerMode.make(BRelTime.makeMinutes(15))), null);

  /**
   * Get the {@link #retryTrigger} property.
   * @see #retryTrigger
   */
  public BTimeTrigger getRetryTrigger() {
    return (BTimeTrigger)get(retryTrigger);
  }

  /**
   * Set the {@link #retryTrigger} property.
   * @see #retryTrigger
   */
  public void setRetryTrigger(BTimeTrigger v) {
    set(retryTrigger, v, null);
  }

//////////////////////////////////////////////////////////////////
// Actions
//////////////////////////////////////////////////////////////////  

  /**
   * Action which is intended to force the device to immediately attempt to
   * retry all children which failed from a previous attempt.
   */
  public static final Action retry = newAction(Flags.SUMMARY, null);

  /**
   * Invoke the {@link #retry} action.
   * @see #retry
   */
  public void retry() {
    invoke(retry, null, null);
  }

//////////////////////////////////////////////////////////////////
//  Type
//////////////////////////////////////////////////////////////////  

  @Override
  public Type getType() {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BDescriptorDeviceExt.class);

//////////////////////////////////////////////////////////////////  

  public final void doRetry() {
    BDescriptor[] ary = getDescriptors();
    for(int i=ary.length; --i>=0;) {
      if (ary[i].getStatus().isFault()) ary[i].execute();
    }
  }

  public BDescriptor[] getDescriptors() {
    ComponentTreeCursor cur = new ComponentTreeCursor(this, null);
    Array<BDescriptor> ret = new Array<>(BDescriptor.class);
    while(cur.next(BDescriptor.class)) {
      ret.add((BDescriptor)cur.get());
    }
    return ret.trim();
  }

  public BDescriptor[] getDescriptors(BDescriptorState state) {
    ComponentTreeCursor cur = new ComponentTreeCursor(this, null);
    Array<BDescriptor> ret = new Array<>(BDescriptor.class);
    while(cur.next(BDescriptor.class)) {
      BDescriptor tmp = (BDescriptor)cur.get();
      if (tmp.getState() == state) ret.add(tmp);
    }
    return ret.trim();
  }

  @Override
  public void started() throws Exception {
    super.started();
    BTimeTrigger t = getRetryTrigger();
    linkTo("retryLink", t, BTimeTrigger.fireTrigger, retry);
  }

  @Override
  public void stopped() throws Exception {
    super.stopped();
    Property retryLink = getProperty("retryLink");
    if (retryLink != null)remove(retryLink);
  }

  @Override
  public void updateStatus() {
    BDescriptor[] ary = getDescriptors();
    for(int i=ary.length; --i>=0;)
      ary[i].updateStatus();
  }
}
