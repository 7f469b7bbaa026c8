/*
 * Wraps a status string's text in a BFormat, returning the target unchanged when the status is
 * null.
 */
package javax.baja.converters;

import javax.baja.agent.BIAgent;
import javax.baja.status.BStatusString;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BConverter;
import javax.baja.util.BFormat;

/**
 * BStatusStringToFormat supports the following conversion:
 *
 * <PRE>
 *   BStatusString => BFormat(value)
 * </PRE>
 *
 */


public final class BStatusStringToFormat
  extends BConverter
  implements BIAgent
{

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStatusStringToFormat.class);

  /** Coerce from presentation value to mutable value */
  public BObject convert(BObject from, BObject to, Context cx)
  {
    BStatusString stringValue = (BStatusString)from;

    // The null-status check keeps text carried by a null-status value from becoming a format.
    if ( stringValue.getStatus().isNull() )
     return to;

    // The text is passed as is, with no emptiness check.
    return BFormat.make( stringValue.getValue() );
  }

}
