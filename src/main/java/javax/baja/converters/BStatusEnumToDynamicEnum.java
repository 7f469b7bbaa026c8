package javax.baja.converters;

import javax.baja.agent.BIAgent;
import javax.baja.status.BStatusEnum;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnum;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BConverter;

/**
 *  BStatusEnumToDynamicEnum is used to convert a 
 *  BStatusEnum into a BDynamicEnum.  The BStatusEnum
 *  ordinal is used in creating a new BDynamicEnum
 *  using the range of the to BDynamicEnum.
 *  If the status of from is NULL to is unchanged, nothing is done.
 */
public final class BStatusEnumToDynamicEnum
  extends BConverter
  implements BIAgent
{

  public static final Type TYPE = Sys.loadType(BStatusEnumToDynamicEnum.class);
  public Type getType() { return TYPE; }

  public BObject convert(BObject from, BObject to, Context cx)
  {
    BStatusEnum statusEnum = (BStatusEnum)from;
    if(statusEnum.getStatus().isNull()) return to;
      return BDynamicEnum.make(statusEnum.getValue().getOrdinal(), 
                             ((BEnum)to).getRange());
  }

}
