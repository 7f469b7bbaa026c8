package javax.baja.converters;

import javax.baja.agent.BIAgent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFloat;
import javax.baja.sys.BInteger;
import javax.baja.sys.BLong;
import javax.baja.sys.BNumber;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BConverter;

/**
 * A simple converters between all the num subclasses.  This
 * implementation will try to be lossless, however it is possible
 * that data may be lost in the conversion.  That is a float
 * cannot represent every long value exactly - so
 * the conversion to/from a long is not exact.
 */
public final class BNumberToNumber
    extends BConverter
    implements BIAgent
{

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNumberToNumber.class);

  /** 
   *  Convert the argument BNumber to another BNumber
   */
  public BObject convert(BObject from,
                               BObject to, 
                               Context cx)
  {
    // deal with NaN's
    if ((from instanceof BFloat  &&
         from == BFloat.NaN)     ||
        (from instanceof BDouble &&
         from == BDouble.NaN))
    {
      char cid = to.getType().getDataTypeSymbol();
      switch(cid)
      {
        case 'f':
        return BFloat.NaN; 
        case 'd':
        return BDouble.NaN;
        case 'i':
        case 'l':
         return to; // keep default values
        default:
         throw new IllegalStateException();
      }
    }

    // if we didn't hit a NaN then...
    // best is to keep extent to get more bits of the mantissa
    BNumber number = (BNumber) from;
    double value = number.getDouble();

    // we have a value, so now use the type id to create the target number
    char cid = to.getType().getDataTypeSymbol();
    switch(cid)
    {
      case 'f':
        return BFloat.make((float)value);
      case 'd':
        return BDouble.make(value);
      case 'i':
        return BInteger.make((int)value);
      case 'l':
        return BLong.make((long)value);
      default:
        throw new IllegalStateException();
    }
  }
  
}
