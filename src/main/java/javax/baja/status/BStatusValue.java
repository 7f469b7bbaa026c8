package javax.baja.status;

import javax.baja.sys.BFacets;
import javax.baja.sys.BStruct;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BStatusValue is a value with its status.  Each subclass holds
 * the value in its own <code>value</code> property.
 */
public abstract class BStatusValue
  extends BStruct
  implements BIStatusValue
{

////////////////////////////////////////////////////////////////
// Property "status"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>status</code> property.
   */
  public static final Property status = newProperty(0, BStatus.ok, BFacets.NULL);

  /**
   * Get the status of the value.
   */
  public BStatus getStatus() { return (BStatus)get(status); }

  /**
   * Set the status of the value.
   */
  public void setStatus(BStatus v) { set(status, v, null); }

  /**
   * Set the status of the value by its bits.
   */
  public void setStatus(int bits) { setStatus(BStatus.make(bits)); }

////////////////////////////////////////////////////////////////
// Value
////////////////////////////////////////////////////////////////

  /**
   * Get the value as a BValue.
   */
  public abstract BValue getValueValue();

  /**
   * A status value is its own status value.
   */
  public BStatusValue getStatusValue() { return this; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStatusValue.class);
}
