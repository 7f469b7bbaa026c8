/*
 * Converts a status numeric into a plain boolean that is true whenever the numeric value differs
 * from the falseValue property. A null status returns the target unchanged instead of producing a
 * new boolean.
 */
package javax.baja.converters;

import javax.baja.agent.BIAgent;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BConverter;

/**
 * BStatusNumericToBoolean support the following conversion:
 *
 * <PRE>
 *   BStatusNumeric  value != falseValue
 * </PRE>
 *
 */


public final class BStatusNumericToBoolean
  extends BConverter
  implements BIAgent
{

////////////////////////////////////////////////////////////////
// Property
////////////////////////////////////////////////////////////////


  public final double getFalseValue() { return getDouble(falseValue); }
  public final void setFalseValue(double v) { setDouble(falseValue, v, null); }

  /**
   * The default is the ordinal of BBoolean.FALSE. A numeric equal to that ordinal maps to false,
   * and any other value maps to true.
   */
  public static final Property falseValue = newProperty(0, (double)BBoolean.FALSE.getOrdinal(), BFacets.NULL);;

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStatusNumericToBoolean.class);

  /** Coerce from presentation value to mutable value */
  public BObject convert(BObject from, BObject to, Context cx)
  {
    // Throws ClassCastException if from is not a BStatusNumeric.
    BStatusNumeric statusNumeric = (BStatusNumeric)from;

    if ( statusNumeric.getStatus().isNull() )
      return to;

    // This is an exact double comparison. With falseValue 0, a value of 0.0 gives false and 0.0001
    // gives true. NaN never compares equal, so it gives true.
    return BBoolean.make( statusNumeric.getValue() != getFalseValue() );
  }

}
