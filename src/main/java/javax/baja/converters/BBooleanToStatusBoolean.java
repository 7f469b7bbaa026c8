/*
 * Copies a boolean into a status boolean target and sets ok status, changing the target in place
 * and returning that same instance.
 */
package javax.baja.converters;

import javax.baja.agent.BIAgent;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BConverter;

/**
 * BBooleanToStatusBoolean
 *
 */
public final class BBooleanToStatusBoolean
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
    BStatusBoolean statusBoolean = (BStatusBoolean)to;
    statusBoolean.setValue(value.getBoolean());
    // Status is ok for every input and is written after the value.
    statusBoolean.setStatus(BStatus.ok);  
    return statusBoolean;
  }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  /**
   * @return <code>TYPE</code>.
   */
  public Type getType() { return TYPE; }

  public static final Type  TYPE =  Sys.loadType(BBooleanToStatusBoolean.class); 
  
}
