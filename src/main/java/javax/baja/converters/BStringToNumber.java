/*
 * Parses a string into the numeric type of the target object, chosen by the target type's data
 * type symbol: i for int, d for double, f for float and l for long. Text that fails to parse gives
 * NaN for double and float targets. For int and long targets it gives the target object itself.
 */
package javax.baja.converters;

import javax.baja.agent.BIAgent;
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
 * Converter for BString to numeric types.
 */
public final class BStringToNumber
    extends BConverter
    implements BIAgent
{
  public BStringToNumber()
  {
  }

  //////////////////////////////////////////////////////////////////
  // BConverter
  //////////////////////////////////////////////////////////////////

  public BObject convert(BObject fromObj, BObject toObj, Context cx)
  {
    String from = fromObj.toString(cx);
    try
    {
      switch(toObj.getType().getDataTypeSymbol())
      {
        case 'i': return BInteger.make(Integer.parseInt(from));
        case 'd': return BDouble.make(Double.parseDouble(from));
        case 'f': return BFloat.make(Float.parseFloat(from));
        case 'l': return BLong.make(Long.parseLong(from));
        // Any other target type raises IllegalStateException. That is not a NumberFormatException,
        // so it escapes the catch below.
        default:  throw new IllegalStateException();
      }
    }
    catch (NumberFormatException nfe)
    {
      switch(toObj.getType().getDataTypeSymbol())
      {
        case 'i': return toObj;
        case 'd': return BDouble.NaN;
        case 'f': return BFloat.NaN;
        case 'l': return toObj;
        default:  throw new IllegalStateException();
      }
    }
  }

  //////////////////////////////////////////////////////////////////
  // BIAgent
  //////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BStringToNumber.class);
}
