/*
 * Writes a boolean's text into a status string target, using the caller's context for the
 * formatting. It then sets ok status and returns that same target instance.
 */
package javax.baja.converters;

import javax.baja.agent.BIAgent;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusString;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BConverter;

/**
 * BBooleanToStatusString
 *
 */
public final class BBooleanToStatusString
  extends    BConverter
  implements BIAgent
{

////////////////////////////////////////////////////////////////
// BConverter
////////////////////////////////////////////////////////////////

  public BObject convert(BObject from, BObject to, Context cx)
  {
    // type already checked
    BBoolean value = (BBoolean)from;
    BStatusString statusString = (BStatusString)to;
    // The text comes from the boolean's toString with the given context, which may be null.
    statusString.setValue(value.toString(cx));
    statusString.setStatus(BStatus.ok);
    return statusString;
  }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  /**
   * @return <code>TYPE</code>.
   */
  public Type getType() { return TYPE; }
  
  public static final Type  TYPE =  Sys.loadType(BBooleanToStatusString.class); 
}
