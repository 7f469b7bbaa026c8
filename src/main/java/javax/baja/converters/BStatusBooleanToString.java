package javax.baja.converters;

import javax.baja.agent.BIAgent;
import javax.baja.status.BStatusBoolean;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BConverter;

/**
 *  BStatusBooleanToString is used to convert a 
 *  BStatusBoolean into a BString.  If the status of from
 *  is NULL to is unchanged.
 */
public final class BStatusBooleanToString
  extends BConverter
  implements BIAgent
{

  public static final Type TYPE = Sys.loadType(BStatusBooleanToString.class);
  public Type getType() { return TYPE; }

  public BObject convert(BObject from, BObject to, Context cx)
  {
    BStatusBoolean statusBoolean = (BStatusBoolean)from;
    if(statusBoolean.getStatus().isNull()) return to;

    return BString.make(statusBoolean.getValueValue().toString(cx));
  }

}
