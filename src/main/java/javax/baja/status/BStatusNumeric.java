package javax.baja.status;

import javax.baja.sys.BFacets;
import javax.baja.sys.BINumeric;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BStatusNumeric is a double with its status.
 */
public final class BStatusNumeric
  extends BStatusValue
  implements BINumeric
{
  /**
   * Slot for the <code>value</code> property.
   */
  public static final Property value = newProperty(0, 0d, BFacets.NULL);

  /**
   * Get the value.
   */
  public double getValue() { return getDouble(value); }

  /**
   * Set the value.
   */
  public void setValue(double v) { setDouble(value, v, null); }

  /**
   * Get the value.
   */
  public double getNumeric() { return getValue(); }

  public BValue getValueValue() { return get(value); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStatusNumeric.class);
}
