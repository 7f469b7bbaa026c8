package javax.baja.schedule;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BAbstractSchedule is the base class of schedules.  Its
 * lastModified time is its version: it is set whenever another
 * property of a running schedule changes.
 */
public abstract class BAbstractSchedule
  extends BComponent
{

  /**
   * Slot for the <code>lastModified</code> property.
   */
  public static final Property lastModified = newProperty(Flags.READONLY, BAbsTime.NULL, null);

  public BAbsTime getLastModified() { return (BAbsTime)get(lastModified); }
  public void setLastModified(BAbsTime v) { set(lastModified, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAbstractSchedule.class);

  public void changed(Property p, Context cx)
  {
    super.changed(p, cx);
    if (p != lastModified && isRunning() && cx != Context.decoding)
      setLastModified(Clock.time());
  }
}
