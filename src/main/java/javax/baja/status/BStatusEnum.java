package javax.baja.status;

import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnum;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIEnum;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BStatusEnum is a dynamic enum with its status.
 */
public final class BStatusEnum
  extends BStatusValue
  implements BIEnum
{
  /**
   * Slot for the <code>value</code> property.
   */
  public static final Property value = newProperty(0, BDynamicEnum.DEFAULT, BFacets.NULL);

  /**
   * Get the value.
   */
  public BDynamicEnum getValue() { return (BDynamicEnum)get(value); }

  /**
   * Set the value.
   */
  public void setValue(BDynamicEnum v) { set(value, v, null); }

  /**
   * Get the value.
   */
  public BEnum getEnum() { return getValue(); }

  public BValue getValueValue() { return get(value); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStatusEnum.class);
}
