/*
 * Converts a time of day into its time-of-day millisecond count. The result has the numeric type
 * of the target object, chosen by that type's data type symbol.
 */
package javax.baja.converters;

import javax.baja.agent.BIAgent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFloat;
import javax.baja.sys.BInteger;
import javax.baja.sys.BLong;
import javax.baja.sys.BObject;
import javax.baja.sys.BTime;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BConverter;

/**
 * Converter for BTime to numeric types.
 */
public final class BTimeToNumber
    extends BConverter
    implements BIAgent
{
  public BTimeToNumber()
  {
  }

  ////////////////////////////////////////////////////////////////
  // BConverter
  ////////////////////////////////////////////////////////////////

  public BObject convert(BObject fromObj, BObject toObj, Context cx)
  {
    BTime from = (BTime)fromObj;
    switch(toObj.getType().getDataTypeSymbol())
    {
      case 'i':
        long millis = from.getTimeOfDayMillis();
        // Counts above Integer.MAX_VALUE are clamped to BInteger.MAX instead of wrapping on the
        // int cast. For example, 3,000,000,000 would otherwise cast to -1,294,967,296.
        if (millis > Integer.MAX_VALUE)
          return BInteger.MAX;
        return BInteger.make((int)millis);

      case 'd':
        return BDouble.make((double)from.getTimeOfDayMillis());

      case 'f':
        return BFloat.make(from.getTimeOfDayMillis());

      case 'l':
        return BLong.make(from.getTimeOfDayMillis());

      default:
        // Any other target type raises IllegalStateException.
        throw new IllegalStateException();
    }
  }

  ////////////////////////////////////////////////////////////////
  // BIAgent
  ////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BTimeToNumber.class);
}
