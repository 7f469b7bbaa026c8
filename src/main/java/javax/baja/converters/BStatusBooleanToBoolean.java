package javax.baja.converters;

import javax.baja.agent.BIAgent;
import javax.baja.status.BStatusBoolean;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BConverter;

/**
 *  BStatusBooleanToBoolean is used to convert a 
 *  BStatusBoolean into a BBoolean.  If the status of from
 *  is null it is not converted and to is returned unchanged.
 */
public final class BStatusBooleanToBoolean 
  extends BConverter
  implements BIAgent
{

  public static final Type TYPE = Sys.loadType(BStatusBooleanToBoolean.class);
  public Type getType() { return TYPE; }

  public BObject convert(BObject from, BObject to, Context cx)
  {
    BStatusBoolean statusBoolean = (BStatusBoolean)from;

    if(statusBoolean.getStatus().isNull()) return to;

    return statusBoolean.getValueValue();
  }

}
