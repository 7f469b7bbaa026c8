package javax.baja.converters;

import javax.baja.agent.BIAgent;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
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
 * A configurable converter from a BNumber to a BStatusBoolean.
 * NaN values only update the status.
 * Other values are converted such as to deviate from the falseValue field
 * (0.0 by default).
 *
 */
public final class BNumberToStatusBoolean
    extends BConverter
    implements BIAgent
{

  /** Slot for the <code>falseValue</code> property. */
  public static final Property falseValue = newProperty(0,BBoolean.FALSE.getOrdinal(), BFacets.NULL);

  /** Get the <code>falseValue</code> property. */
  public final double getFalseValue() { return getDouble(falseValue); }

  /** Set the <code>falseValue</code> property. */
  public final void setFalseValue(double v) { setDouble(falseValue, v, null); }
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNumberToStatusBoolean.class);

  /** 
   *  Convert the argument BNumber to a BStatusBoolean, true whenever
   *  the value differs from the <code>falseValue</code> field.
   *  NaN values only update the status.
   */
  public BObject convert(BObject from,
                               BObject to, 
                               Context cx)
  {
    BStatusBoolean statusNumeric =  (BStatusBoolean) to;    

    // deal with NaN's
    if ((from instanceof BFloat  &&
         from == BFloat.NaN)  ||
        (from instanceof BDouble &&
         from == BDouble.NaN))
    {
      statusNumeric.setStatus(64);
      return statusNumeric;
    }

    // if we didn't hit a NaN then...
    BNumber number = (BNumber) from;

    statusNumeric.setValue(number.getDouble() != getFalseValue());
    statusNumeric.setStatus(BStatus.ok);
    return statusNumeric;
  }
  
}
