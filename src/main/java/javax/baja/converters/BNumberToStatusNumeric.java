package javax.baja.converters;

import javax.baja.agent.BIAgent;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFloat;
import javax.baja.sys.BNumber;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BConverter;

/**
 * A simple converter from a BNumber to a BStatusNumeric.
 */
public final class BNumberToStatusNumeric
    extends BConverter
    implements BIAgent
{

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNumberToStatusNumeric.class);

  /** 
   *  Convert the argument BNumber to a BStatusNumeric
   */
  public BObject convert(BObject from,
                               BObject to, 
                               Context cx)
  {
    BStatusNumeric statusNumeric =  (BStatusNumeric) to;    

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

    // because BStatusNumeric will hold a double anyways
    // don't lose any data in the process
    statusNumeric.setValue(number.getDouble());
    statusNumeric.setStatus(BStatus.ok);
    return statusNumeric;
  }
  
}
