package javax.baja.converters;

import javax.baja.agent.BIAgent;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BNumber;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BConverter;

/**
 * A simple converter from a BNumber to a BDynamicEnum.
 */
public final class BNumberToDynamicEnum
    extends BConverter
    implements BIAgent
{

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNumberToDynamicEnum.class);

  /** 
   * Convert the argument BNumber to a BDynamicEnum
   * of the same integer value.  Note that the
   * enum data value is not checked.
   */
  public BObject convert(BObject from,
                               BObject to, 
                               Context cx)
  {
    BNumber value = (BNumber) from;
    return BDynamicEnum.make(value.getInt(),
                             ((BDynamicEnum)to).getRange()); 
  }
  
}
