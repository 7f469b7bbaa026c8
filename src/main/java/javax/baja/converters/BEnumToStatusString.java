package javax.baja.converters;

import javax.baja.agent.BIAgent;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusString;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BConverter;

/**
 * BEnumToStatusString converts a BEnum into a BStatusString.
 *
 */
public final class BEnumToStatusString
  extends BConverter
  implements BIAgent
{

  //////////////////////////////////////////////////////////////////////////
  // Type 
  //////////////////////////////////////////////////////////////////////////

  /**
   * @return The static type object of this class.
   */
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEnumToStatusString.class);

  /**
   * Convert the input BEnum to an output BStatusString.
   */
  public BObject convert(BObject from, BObject to, Context cx)
  {
    BStatusString statusString = (BStatusString)to;
    statusString.setValue(from.toString(cx));
    statusString.setStatus( BStatus.ok);
    return statusString;
  }

}
