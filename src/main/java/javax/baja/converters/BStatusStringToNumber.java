/*
 * Parses a status string's text into an int, long, float or double, chosen by the target type's
 * data type symbol. A null status and unparseable text are treated alike: NaN for float and
 * double, and the unchanged target for int and long. An unsupported target type throws
 * IllegalStateException.
 */
package javax.baja.converters;

import javax.baja.agent.BIAgent;
import javax.baja.status.BStatusString;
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
 * BStatusStringToNumber supports the following conversion:
 *
 * <PRE>
 *   BStatusString  => presentation value [d,f,i,l]
 * </PRE>
 *
 */


public final class BStatusStringToNumber
  extends BConverter
  implements BIAgent
{

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStatusStringToNumber.class);

  /** Coerce from presentation value to mutable value */
  public BObject convert(BObject from, BObject to, Context cx)
  {
    BStatusString statusString = (BStatusString)from;
    String value = statusString.getValue();

    try
    {
      // Only this branch parses, so it is the only source of the NumberFormatException handled
      // below.
      if ( !statusString.getStatus().isNull() )
      {
        switch( to.getType().getDataTypeSymbol() )
        {
          // Integer.parseInt rejects decimals and surrounding whitespace. "42" parses, but "42.0"
          // and " 42" throw and fall to the catch. Long.parseLong below behaves the same way.
          case 'i': return BInteger.make( Integer.parseInt( value ) );
          case 'l': return BLong.make( Long.parseLong( value ) );
          // Float.parseFloat trims whitespace and accepts forms such as "3.5", "1e3", "NaN" and
          // "Infinity".
          case 'f': return BFloat.make( Float.parseFloat( value ) );
          case 'd': return BDouble.make( Double.parseDouble( value ) );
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
    catch(NumberFormatException nfe)
    {
      switch( to.getType().getDataTypeSymbol() )
      {
        case 'i': return to;
        case 'l': return to;
        case 'f': return BFloat.NaN;
        case 'd': return BDouble.NaN;
        // The default case throws even from within the catch, so an unsupported target type always
        // propagates IllegalStateException.
        default:  throw new IllegalStateException();
      }
    }
  }

}
