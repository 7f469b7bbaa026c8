/*
 * Parses a status string's text with Double.parseDouble into the target status numeric in place
 * and returns that target. On success the source status is copied. On failure the previous numeric
 * value is kept and the status is set to fault.
 */
package javax.baja.converters;

import javax.baja.agent.BIAgent;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusString;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BConverter;

/**
 * BStatusStringToStatusNumeric supports the following conversions:
 *
 * <PRE>
 *   BStatusString  value => BStatusNumeric(Double.parseDouble( value ))
 *     NumberFormatException results in status = fault
 * </PRE>
 *
 */


public final class BStatusStringToStatusNumeric
  extends BConverter
  implements BIAgent
{

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStatusStringToStatusNumeric.class);

  /** Coerce from presentation value to mutable value */
  public BObject convert(BObject from, BObject to, Context cx)
  {
    BStatusString statusString = (BStatusString)from;
    BStatusNumeric statusNumber = (BStatusNumeric)to;

    try
    {
      // Parsing happens before either setter runs, so a failure throws before the value or status
      // changes. There is no null-status check, so text is parsed even then.
      statusNumber.setValue( Double.parseDouble( statusString.getValue() ) );
      statusNumber.setStatus( statusString.getStatus() );
    }
    catch( NumberFormatException nfe)
    {
      // For example, "abc" keeps the old value and sets fault, while "12.5" sets 12.5 and copies
      // the source status.
      statusNumber.setStatus( BStatus.fault );
    }

    return statusNumber;
  }

}
