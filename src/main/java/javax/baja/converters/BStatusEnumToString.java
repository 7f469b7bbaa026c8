package javax.baja.converters;

import javax.baja.agent.BIAgent;
import javax.baja.status.BStatusEnum;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BConverter;

/**
 *  BStatusEnumToString is used to convert a 
 *  BStatusEnum into a BString.  If the status of from is NULL 
 *  to is unchanged, nothing is done.
 */
public final class BStatusEnumToString 
  extends BConverter
  implements BIAgent
{

  public static final Type TYPE = Sys.loadType(BStatusEnumToString.class);
  public Type getType() { return TYPE; }

  public BObject convert(BObject from, BObject to, Context cx)
  {
    BStatusEnum statusEnum = (BStatusEnum)from;
    if(statusEnum.getStatus().isNull()) return to;

    return BString.make(from.toString(cx));
  }

}
