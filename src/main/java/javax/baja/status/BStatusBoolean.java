package javax.baja.status;

import javax.baja.sys.BFacets;
import javax.baja.sys.BIBoolean;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BStatusBoolean is a boolean with its status.
 */
public final class BStatusBoolean
  extends BStatusValue
  implements BIBoolean
{
  /**
   * Slot for the <code>value</code> property.
   */
  public static final Property value = newProperty(0, false, BFacets.NULL);

  /**
   * Get the value.
   */
  public boolean getValue() { return getBoolean(value); }

  /**
   * Set the value.
   */
  public void setValue(boolean v) { setBoolean(value, v, null); }

  /**
   * Get the value.
   */
  public boolean getBoolean() { return getValue(); }

  public BValue getValueValue() { return get(value); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStatusBoolean.class);
}
