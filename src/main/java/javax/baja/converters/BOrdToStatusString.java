/*
 * Copies a BOrd's text into a BStatusString target, changing the target in place and returning
 * that same object.
 */
package javax.baja.converters;

import javax.baja.agent.BIAgent;
import javax.baja.naming.BOrd;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusString;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BConverter;

/**
 * This converter will translate a BOrd to a BStatusString.
 *
 */
public final class BOrdToStatusString
    extends BConverter
    implements BIAgent
{

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOrdToStatusString.class);

  public BObject convert(BObject from, BObject to, Context cx)
  {
    BOrd ord = (BOrd)from;
    BStatusString statusString = (BStatusString)to;
    // A null ord leaves the previous string untouched and only sets status 64; any other ord sets
    // ok status and its toString text.
    if(ord.isNull())
    {
      statusString.setStatus(64);
    }
    else
    {
      statusString.setStatus(BStatus.ok);
      statusString.setValue(ord.toString());
    }
    
    return statusString;
  }
}
