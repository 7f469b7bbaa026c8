package javax.baja.converters;

import javax.baja.agent.BIAgent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFloat;
import javax.baja.sys.BNumber;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BTime;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BConverter;

/**
 * A simple converter from a BNumber to a BTime.
 */
public final class BNumberToTime
    extends BConverter
    implements BIAgent
{

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNumberToTime.class);

  /** 
   * Convert the argument BNumber, taken as a number
   * of milliseconds, to a BTime.
   * Return BTime.DEFAULT for NaN's.
   */
  public BObject convert(BObject from,
                               BObject to, 
                               Context cx)
  { 
    // deal with NaN's
    if ((from instanceof BFloat  &&
         from == BFloat.NaN)  ||
        (from instanceof BDouble &&
         from == BDouble.NaN))
    {
      return BTime.DEFAULT;
    }

    // if we didn't hit a NaN then...
    long lo = ((BNumber)from).getLong(); 
    return BTime.make(BRelTime.make(lo));  
  }
  
}
