package javax.baja.converters;

import javax.baja.agent.BIAgent;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusEnum;
import javax.baja.sys.BDouble;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BFloat;
import javax.baja.sys.BNumber;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BConverter;

/**
 * A simple converter from a BNumber to a BStatusEnum content
 * is a DynamicEnum 
 *
 */
public final class BNumberToStatusEnum
    extends BConverter
    implements BIAgent
{

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNumberToStatusEnum.class);

  /** 
   *  Convert the argument BNumber to a BStatusEnum
   */
  public BObject convert(BObject from,
                               BObject to, 
                               Context cx)
  {
    BStatusEnum statusEnum =  (BStatusEnum) to;    

    // deal with NaN's
    if ((from instanceof BFloat  &&
         from == BFloat.NaN)  ||
        (from instanceof BDouble &&
         from == BDouble.NaN))
    {
      statusEnum.setStatus(64);
      return statusEnum;
    }

    // if we didn't hit a NaN then...
    BNumber number = (BNumber) from;

    statusEnum.setValue(BDynamicEnum.make(number.getInt(), 
                                     ((BStatusEnum)to).getValue().getRange()));
    statusEnum.setStatus(BStatus.ok);
    return statusEnum;
  }
  
}
