package javax.baja.converters;

import javax.baja.agent.BIAgent;
import javax.baja.naming.BOrd;
import javax.baja.status.BStatusString;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BConverter;

/**
 * BStatusStringToOrd supports the following conversion:
 *
 * <PRE>
 *   BStatusString => BOrd  if (value.length() == 0 ||
 *                              statusString.getStatus().isNull())
 *                          BOrd.NULL
 *                      else
 *                          BOrd.make value
 * </PRE>
 *
 */


public final class BStatusStringToOrd
  extends BConverter
  implements BIAgent
{

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStatusStringToOrd.class);

  /** Coerce from presentation value to mutable value */
  public BObject convert(BObject from, BObject to, Context cx)
  {
    BStatusString statusString = (BStatusString)from;

    if ( statusString.getValue().length() == 0 ||
         statusString.getStatus().isNull() )
      return BOrd.NULL;
    else
      return BOrd.make( statusString.getValue() );
  }
}
