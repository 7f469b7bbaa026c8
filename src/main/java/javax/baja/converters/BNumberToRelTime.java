package javax.baja.converters;

import javax.baja.agent.BIAgent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFloat;
import javax.baja.sys.BNumber;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BConverter;

/**
 * A simple converter from a BNumber to a BRelTime.
 */
public final class BNumberToRelTime
    extends BConverter
    implements BIAgent
{

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNumberToRelTime.class);

  /** 
   * Convert the argument BNumber to the number of milliseconds.
   * Return the original "to" associated with NaN's.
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
      return to;
    }

    // if we didn't hit a NaN then...
    double va = ((BNumber)from).getDouble();
    return BRelTime.make((long)va);  
  }
  
}
