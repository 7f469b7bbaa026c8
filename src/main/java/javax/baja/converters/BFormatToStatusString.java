package javax.baja.converters;

import javax.baja.agent.BIAgent;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusString;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BConverter;
import javax.baja.util.BFormat;

/**
 * BFormatToStatusString converts a BFormat into a BStatusString.
 *
 */
public final class BFormatToStatusString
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
  public static final Type TYPE = Sys.loadType(BFormatToStatusString.class);

  /**
   * Convert the input BFormat to an output BStatusString.
   */
  public BObject convert(BObject from, BObject to, Context cx)
  {
    BFormat format = (BFormat)from;
    BStatusString statusString = (BStatusString)to;

    if (format.getFormat().length() == 0)
    {
      statusString.setStatus(64);
      return statusString;
    }

    statusString.setStatus( BStatus.ok);
    statusString.setValue(format.getFormat());

    return statusString;
  }

}
