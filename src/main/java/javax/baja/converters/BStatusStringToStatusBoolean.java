package javax.baja.converters;

import javax.baja.agent.BIAgent;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusString;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BConverter;

/**
 * BStatusStringToStatusBoolean supports the following conversion:
 *
 * <PRE>
 *   BStatusString  values => BStatusBoolean
 *
 *   If (String value == 'true')
 *      BBoolean = true;
 *   If (String value == 'false')
 *      BBoolean = false;
 *   Else BBoolean = false and BStatus is fault
 *
 * </PRE>
 *
 */


public final class BStatusStringToStatusBoolean
  extends BConverter
  implements BIAgent
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStatusStringToStatusBoolean.class);

  /** Coerce from presentation value to mutable value */
  public BObject convert(BObject from, BObject to, Context cx)
  {
    BStatusString statusString = (BStatusString)from;
    BStatusBoolean statusBoolean = (BStatusBoolean)to;

    if ( statusString.getValue().equalsIgnoreCase("true") )
    {
      statusBoolean.setValue( true );
      statusBoolean.setStatus( statusString.getStatus() );
    }
    else if ( statusString.getValue().equalsIgnoreCase("false") )
    {
      statusBoolean.setValue( false );
      statusBoolean.setStatus( statusString.getStatus() );
    }
    else
    {
      statusBoolean.setValue( false );
      statusBoolean.setStatus( BStatus.fault );
    }
    return statusBoolean;
  }
}
