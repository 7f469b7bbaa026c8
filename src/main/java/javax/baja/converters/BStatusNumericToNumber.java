/*
 * Converts a status numeric into the same kind of simple number as the target: int, long, float or
 * double. The kind is chosen by the target type's data type symbol. A null status yields NaN for
 * the floating kinds and the unchanged target for the integral ones, since those have no NaN.
 */
package javax.baja.converters;

import javax.baja.agent.BIAgent;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFloat;
import javax.baja.sys.BInteger;
import javax.baja.sys.BLong;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BConverter;

/**
 * BStatusNumericToNumber supports the following conversion:
 *
 * <PRE>
 *   BStatusNumeric  presentation value [d,f,i,l]
 * </PRE>
 *
 */


public final class BStatusNumericToNumber
  extends BConverter
  implements BIAgent
{

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStatusNumericToNumber.class);

  /** Coerce from presentation value to mutable value */
  public BObject convert(BObject from, BObject to, Context cx)
  {
    BStatusNumeric statusNumeric = (BStatusNumeric)from;
    // The value is read before status is checked, but it is only used in the non-null branch.
    double value = statusNumeric.getValue();

    if ( !statusNumeric.getStatus().isNull() )
    {
      switch( to.getType().getDataTypeSymbol() )
      {
        // Narrowing truncates toward zero, so 3.7 becomes 3 and -3.7 becomes -3. NaN becomes 0,
        // and out-of-range values clamp to the int limits.
        case 'i': return BInteger.make( (int)value );
        case 'l': return BLong.make( (long)value );
        case 'f': return BFloat.make( (float)value );
        case 'd': return BDouble.make( value );
        // Any other target type throws IllegalStateException, so only these four numeric kinds are
        // supported.
        default:  throw new IllegalStateException();
      }
    }
    else
    {
      switch( to.getType().getDataTypeSymbol() )
      {
        case 'i': return to;
        case 'l': return to;
        case 'f': return BFloat.NaN;
        case 'd': return BDouble.NaN;
        default:  throw new IllegalStateException();
      }
    }
  }

}
