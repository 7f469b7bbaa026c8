package javax.baja.converters;

import javax.baja.agent.BIAgent;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BConverter;
import javax.baja.util.BFormat;

/**
 * BFormatToString converts a BFormat into a BString.
 *
 */
public final class BFormatToString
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
  public static final Type TYPE = Sys.loadType(BFormatToString.class);

  /**
   * Convert the input BFormat to an output BString.
   */
  public BObject convert(BObject from, BObject to, Context cx)
  {
    BFormat format = (BFormat)from;

    if (format.getFormat().length() == 0)
    {
      return BString.DEFAULT;
    }

    return BString.make(format.getFormat());
  }

}
