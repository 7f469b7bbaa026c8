package javax.baja.converters;

import javax.baja.agent.BIAgent;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BConverter;

/**
 *  BStatusEnumToStatusNumeric is used to convert a 
 *  BStatusEnum into a BStatusNumeric.  The BStatusEnum
 *  ordinal is used in setting the value and status of the BStatusNumeric.
 */
public final class BStatusEnumToStatusNumeric 
  extends BConverter
  implements BIAgent
{

  public static final Type TYPE = Sys.loadType(BStatusEnumToStatusNumeric.class);
  public Type getType() { return TYPE; }

  public BObject convert(BObject from, BObject to, Context cx)
  {
    BStatusEnum statusEnum = (BStatusEnum)from;
    BStatusNumeric statusNumeric = (BStatusNumeric)to;
    statusNumeric.setValue(statusEnum.getValue().getOrdinal());
    statusNumeric.setStatus(statusEnum.getStatus());
    return statusNumeric;
  }

}
