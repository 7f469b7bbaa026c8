/*
 * Converts a BRelTime to a number of the target's kind, picked by the target type's data type
 * symbol and built from the duration in milliseconds.
 */
package javax.baja.converters;

import javax.baja.agent.BIAgent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFloat;
import javax.baja.sys.BInteger;
import javax.baja.sys.BLong;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BConverter;

/**
 * This converter will translate a BRelTime to a 
 * any subclass of BNumber.  
 *
 */
public final class BRelTimeToNumber
    extends BConverter
    implements BIAgent
{

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BRelTimeToNumber.class);

  public BObject convert(BObject from, BObject to, Context cx)
  {  
    BRelTime relTime = (BRelTime) from;
    // Only 'f', 'd', 'i' and 'l' are handled; any other symbol throws IllegalStateException.
    char cid = to.getType().getDataTypeSymbol();
    switch(cid)
    {
      case 'f':
        return BFloat.make(relTime.getMillis());
      case 'd':
        return BDouble.make(relTime.getMillis());
      case 'i':
      {
        // Out-of-range values clamp instead of wrapping: 3,000,000,000 ms exceeds
        // Integer.MAX_VALUE, so BInteger.MAX is returned rather than the negative number a plain
        // int cast would give.
        long millis = relTime.getMillis();
        // clamp values that do not fit in an int
        if (millis > Integer.MAX_VALUE)
          return BInteger.MAX;
        if (millis < Integer.MIN_VALUE)
          return BInteger.make(Integer.MIN_VALUE);
        return BInteger.make((int)millis);
      }
      case 'l':
        return BLong.make(relTime.getMillis());
      default:
        throw new IllegalStateException();
    }
  }
  
}
