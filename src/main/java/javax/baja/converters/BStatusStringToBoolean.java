/*
 * Converts a status string into a boolean that is false only when the text matches falseValue,
 * ignoring case. All other text, including an empty string, gives true. A null status returns the
 * target unchanged.
 */
package javax.baja.converters;

import javax.baja.agent.BIAgent;
import javax.baja.status.BStatusString;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BConverter;

/**
 * BStatusStringToBoolean supports the following conversion:
 *
 * <PRE>
 *   BStatusString => BBoolean        if( falseValue equalsIgnoreCase value ) false else true
 * </PRE>
 *
 */


public final class BStatusStringToBoolean
  extends BConverter
  implements BIAgent
{

////////////////////////////////////////////////////////////////
// Property
////////////////////////////////////////////////////////////////


  public final String getFalseValue() { return getString(falseValue); }
  public final void setFalseValue(String v) { setString(falseValue, v, null); }

  /**
   * With the default "false", both "FALSE" and "False" map to false, while "no" or "0" map to
   * true.
   */
  public static final Property falseValue = newProperty(0, BString.make("false"), BFacets.NULL);;

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStatusStringToBoolean.class);

  /** Coerce from presentation value to mutable value */
  public BObject convert(BObject from, BObject to, Context cx)
  {
    BStatusString statusString = (BStatusString)from;

    if ( statusString.getStatus().isNull() )
      return to;

    // Case is ignored but whitespace is not, so " false" with a leading space gives true.
    return BBoolean.make( !statusString.getValue().equalsIgnoreCase( getFalseValue().toString() ) );
  }

}
