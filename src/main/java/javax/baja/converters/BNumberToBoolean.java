package javax.baja.converters;

import javax.baja.agent.BIAgent;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.BFloat;
import javax.baja.sys.BNumber;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BConverter;

/**
 * BNumberToBoolean converts a BNumber to boolean value.
 *
 */
public final class BNumberToBoolean
  extends BConverter
  implements BIAgent
{

////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>falseValue</code> property.
   * @see #getFalseValue
   * @see #setFalseValue
   */
  public static final Property falseValue = newProperty(0, (double)BBoolean.FALSE.getOrdinal(), BFacets.NULL);

  /**
   * Get the <code>falseValue</code> property.
   * @see #falseValue
   */
  public final double getFalseValue() { return getDouble(falseValue); }

  /**
   * Set the <code>falseValue</code> property.
   * @see #falseValue
   */
  public final void setFalseValue(double v) { setDouble(falseValue, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  /**
   * @return The static type object of this class.
   */
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNumberToBoolean.class);
 /**
 * Convert the input BNumber to an output BBoolean.
 */
  public BObject convert(BObject from, BObject to, Context cx)
  {
    if ((from instanceof BFloat && (BFloat)from == BFloat.NaN) 
     || (from instanceof BDouble && (BDouble)from == BDouble.NaN)) return to;
    return BBoolean.make( ((BNumber) from).getDouble() != getFalseValue());
  }

}
