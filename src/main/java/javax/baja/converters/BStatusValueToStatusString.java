/*
 * Copies any status value into the target status string in place and returns that same target. The
 * text comes from the value object's context-aware toString, and the status is copied alongside
 * it.
 */
package javax.baja.converters;

import javax.baja.agent.BIAgent;
import javax.baja.status.BStatusString;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BConverter;

/**
 * BStatusValueToStatusString supports the following conversions:
 *
 * <PRE>
 *   BStatusValue  => BStatusString
 * </PRE>
 *
 */


public final class BStatusValueToStatusString
  extends BConverter
  implements BIAgent
{

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStatusValueToStatusString.class);

  /** Coerce from presentation value to mutable value */
  public BObject convert(BObject from, BObject to, Context cx)
  {
    BStatusValue  statusValue  = (BStatusValue)from;
    BStatusString statusString = (BStatusString)to;

    // There is no null-status check, so text is written even when the source status is null. That
    // null status is then copied below.
    statusString.setValue( statusValue.getValueValue().toString(cx) );
    statusString.setStatus( statusValue.getStatus() );
    return statusString;
  }

}
