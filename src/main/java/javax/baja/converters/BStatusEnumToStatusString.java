/*
 * Copies a BStatusEnum into a BStatusString, writing the enum's text and carrying over its status,
 * null included; the target is changed in place and returned.
 */
package javax.baja.converters;

import javax.baja.agent.BIAgent;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusString;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BConverter;

/**
 *  BStatusEnumToStatusString is used to convert a 
 *  BStatusEnum into a BStatusString.
 */
public final class BStatusEnumToStatusString 
  extends BConverter 
  implements BIAgent
{

  public static final Type TYPE = Sys.loadType(BStatusEnumToStatusString.class);
  public Type getType() { return TYPE; }

  public BObject convert(BObject from, BObject to, Context cx)
  {
    BStatusEnum statusEnum = (BStatusEnum)from;
    BStatusString statusString = (BStatusString)to;
    // The text comes from the whole from object, formatted with the caller's context.
    statusString.setValue(from.toString(cx));
    statusString.setStatus(statusEnum.getStatus());
    return statusString;
  }

}
