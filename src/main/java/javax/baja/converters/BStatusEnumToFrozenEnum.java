package javax.baja.converters;

import javax.baja.agent.BIAgent;
import javax.baja.status.BStatusEnum;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.InvalidEnumException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BConverter;

/**
 *  BStatusEnumToFrozenEnum is used to convert a 
 *  BStatusEnum into a BFrozenEnum.  The BStatusEnum
 *  ordinal is used in getting a new BFrozenEnum
 *  using the range of the to BFrozenEnum.
 *  If the status of from is NULL to is unchanged, nothing is done.
 */
public final class BStatusEnumToFrozenEnum
  extends BConverter
  implements BIAgent
{

  public static final Type TYPE = Sys.loadType(BStatusEnumToFrozenEnum.class);
  public Type getType() { return TYPE; }

  public BObject convert(BObject from, BObject to, Context cx)
  {
    BStatusEnum statusEnum = (BStatusEnum)from;
    if(statusEnum.getStatus().isNull()) return to;
    try
    {
      return ((BFrozenEnum)to).getRange().get(statusEnum.getEnum().getOrdinal(), false);
    }
    catch(InvalidEnumException iee)
    {}
    return to;
  }

}
