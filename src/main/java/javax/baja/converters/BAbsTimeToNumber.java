/*
 * Turns an absolute time into its millisecond count, choosing the numeric kind from the data type
 * symbol of the target's type. The target is read only for its type. A fresh value object is
 * returned and the target is left unchanged.
 */
package javax.baja.converters;

import javax.baja.agent.BIAgent;
import javax.baja.sys.BAbsTime;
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
 * Converts a BAbsTime to a number of milliseconds.
 *
 */
public final class BAbsTimeToNumber
  extends BConverter
  implements BIAgent
{
  

////////////////////////////////////////////////////////////////
// BConverter
////////////////////////////////////////////////////////////////

  public BObject convert(BObject from, BObject to, Context cx)
  { 
    BAbsTime absTime = (BAbsTime)from;

    // Only the symbols d, f, i and l are handled; a target of any other type ends in
    // IllegalStateException.
    switch (to.getType().getDataTypeSymbol())
    {
      case 'd':
      {
        return BDouble.make((double)absTime.getMillis());
      }

      case 'f':
      {
        return BFloat.make(absTime.getMillis());
      }

      case 'i':
      {
        long millis = absTime.getMillis();
        // Counts above Integer.MAX_VALUE are clamped to BInteger.MAX instead of being cast. For
        // example, 1,700,000,000,000 ms exceeds 2,147,483,647 and so yields MAX.
        if (millis > Integer.MAX_VALUE)
          return BInteger.MAX;
        else if (millis < Integer.MIN_VALUE)
          return BInteger.make(Integer.MIN_VALUE);
        else
          return BInteger.make((int)millis);
      }

      case 'l':
      {
        return BLong.make(absTime.getMillis());
      }

      default: 
      {
        throw new IllegalStateException();
      }
    }    
  }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  /**
   * @return <code>BAbsTimeToNumber.TYPE</code>.
   */
  public Type getType() { return TYPE; }
  
  /**
   * The type handle that getType returns, loaded once when the class is initialized.
   */
  public static final Type TYPE = Sys.loadType(BAbsTimeToNumber.class);
}
