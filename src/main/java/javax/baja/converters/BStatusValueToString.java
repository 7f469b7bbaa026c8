/*
 * Produces a plain BString from a status value's context-aware text. It returns the target
 * unchanged when the status is null.
 */
package javax.baja.converters;

import javax.baja.agent.BIAgent;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BConverter;

/**
 * BStatusValueToString supports the following conversion:
 *
 * <PRE>
 *   BStatusValue.getValue()  => BString
 * </PRE>
 *
 */


public final class BStatusValueToString
  extends BConverter
  implements BIAgent
{

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStatusValueToString.class);

  /** Coerce from presentation value to mutable value */
  public BObject convert(BObject from, BObject to, Context cx)
  {
    BStatusValue statusValue = (BStatusValue)from;

    if ( statusValue.getStatus().isNull() )
      return to;

    // Only the text is kept, because a plain BString carries no status.
    return BString.make( statusValue.getValueValue().toString(cx) );
  }

}
