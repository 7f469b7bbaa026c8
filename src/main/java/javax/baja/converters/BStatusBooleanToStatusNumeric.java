package javax.baja.converters;

import javax.baja.agent.BIAgent;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BConverter;

/**
 *  BStatusBooleanToStatusNumeric is used to convert a 
 *  BStatusBoolean into a BStatusNumeric. The value is converted to its
 *  ordinal for the BStatusNumeric.
 */
public final class BStatusBooleanToStatusNumeric
  extends BConverter 
  implements BIAgent
{

  public static final Type TYPE = Sys.loadType(BStatusBooleanToStatusNumeric.class);
  public Type getType() { return TYPE; }

  public BObject convert(BObject from, BObject to, Context cx)
  {
    BStatusNumeric statusNumeric = (BStatusNumeric)to;
    BStatusBoolean statusBoolean = (BStatusBoolean)from;
    statusNumeric.setValue(((BBoolean)statusBoolean.getValueValue()).getOrdinal());
    statusNumeric.setStatus(statusBoolean.getStatus());
    return statusNumeric;
  }
}
