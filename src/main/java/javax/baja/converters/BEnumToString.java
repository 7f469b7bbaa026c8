package javax.baja.converters;

import javax.baja.agent.BIAgent;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BConverter;

/**
 * BEnumToString converts a BEnum into a BString.
 *
 */
public final class BEnumToString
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
  public static final Type TYPE = Sys.loadType(BEnumToString.class);

  public BObject convert(BObject from, BObject to, Context cx)
  {
    return BString.make(from.toString(cx));
  }

}
