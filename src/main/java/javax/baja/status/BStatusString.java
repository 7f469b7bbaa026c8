package javax.baja.status;

import javax.baja.sys.BFacets;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BStatusString is a string with its status.
 */
public final class BStatusString
  extends BStatusValue
{
  /**
   * Slot for the <code>value</code> property.
   */
  public static final Property value = newProperty(0, "", BFacets.NULL);

  /**
   * Get the value.
   */
  public String getValue() { return getString(value); }

  /**
   * Set the value.
   */
  public void setValue(String v) { setString(value, v, null); }

  public BValue getValueValue() { return get(value); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStatusString.class);
}
